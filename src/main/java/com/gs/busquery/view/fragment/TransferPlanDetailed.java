package com.gs.busquery.view.fragment;

import android.support.v4.app.Fragment;

/**
 * 换乘方案详情
 */
public class TransferPlanDetailed extends Fragment {
}
