package com.cyroren.ttlc.model.pcenter.activities;

import com.cyroren.ttlc.util.activities.BaseActivity;

public class OrderDetailActivity extends BaseActivity {
}
