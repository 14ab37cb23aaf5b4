package com.belmedor.areabusassistant.gaode;

import com.belmedor.areabusassistant.base.BaseActivity;

public class GaoDeBasicWalkNaviActivity extends BaseActivity {
}
