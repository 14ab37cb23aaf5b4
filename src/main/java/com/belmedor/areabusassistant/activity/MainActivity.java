package com.belmedor.areabusassistant.activity;

import com.belmedor.areabusassistant.base.BaseActivity;

public class MainActivity extends BaseActivity {
}
