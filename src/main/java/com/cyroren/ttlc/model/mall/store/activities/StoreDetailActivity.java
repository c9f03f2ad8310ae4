package com.cyroren.ttlc.model.mall.store.activities;

import com.cyroren.ttlc.util.activities.BaseActivity;

public class StoreDetailActivity extends BaseActivity {
}
