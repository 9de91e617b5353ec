package com.dalribex.template.ui.activity;

import com.dalribex.template.base.BaseActivity;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity {
}
