package com.belmedor.areabusassistant.activity;

import com.belmedor.areabusassistant.base.BaseActivity;

public class BusDetailActivity extends BaseActivity {
}
