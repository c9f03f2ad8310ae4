package com.cyroren.ttlc.model.home.activities;

import com.cyroren.ttlc.util.activities.BaseActivity;

public class BannerDetailActivity extends BaseActivity {
}
