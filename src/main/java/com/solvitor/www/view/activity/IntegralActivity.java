package com.solvitor.www.view.activity;

import android.app.Activity;

/**
 * 待实现
 */
public class IntegralActivity extends Activity {
}
