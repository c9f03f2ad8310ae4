package com.cyroren.ttlc.model.shopcar.activities;

import com.cyroren.ttlc.util.activities.BaseActivity;

public class TakingOrderActivity extends BaseActivity {
}
