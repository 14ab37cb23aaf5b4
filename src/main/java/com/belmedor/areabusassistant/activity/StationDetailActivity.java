package com.belmedor.areabusassistant.activity;

import com.belmedor.areabusassistant.base.BaseActivity;

public class StationDetailActivity extends BaseActivity {
}
