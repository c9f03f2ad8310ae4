package com.cyroren.ttlc.model.encyclopedia.activities;

import com.cyroren.ttlc.util.activities.BaseHomeActivity;

public class EncyclopediaActivity extends BaseHomeActivity {
}
