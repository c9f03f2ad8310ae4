package com.cyroren.ttlc.model.pcenter.activities;

import com.cyroren.ttlc.util.activities.BaseActivity;

public class ChangeAddressActivity extends BaseActivity {
}
