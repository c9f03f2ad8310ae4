package com.cyroren.ttlc.model.mall.pointsmall.activities;

import com.cyroren.ttlc.util.activities.BaseActivity;

public class PointProductInfoActivity extends BaseActivity {
}
