package com.cyroren.ttlc.model.mall.product.activities;

import com.cyroren.ttlc.util.activities.BaseActivity;

public class ProductEvaActivity extends BaseActivity {
}
