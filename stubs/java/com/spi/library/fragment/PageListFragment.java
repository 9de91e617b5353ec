/* Stand-in for the maker's com.spi.library PageListFragment: a list fragment that loads its first page through a model. */
package com.spi.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.spi.library.view.pulltorefresh.PullToRefreshBase;

import commonlibrary.model.AbstractModel;
import commonlibrary.response.InterfaceLoadData;

public abstract class PageListFragment extends Fragment implements InterfaceLoadData {
    protected int currentpage = 1;

    protected abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract PullToRefreshBase initRefreshIdView();

    public abstract AbstractModel refrestListModel();

    public abstract int getTotalPage();

    public abstract void loadData(Object result, int actionId);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateFragmentView(inflater, container, savedInstanceState);
        initRefreshIdView();
        // 加载第一页
        currentpage = 1;
        refrestListModel();
        return view;
    }

    @Override
    public void loadNetData(Object o, int actionId) {
        loadData(o, actionId);
    }

    public void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public void bindView(View view) {
    }

    public void bindView() {
    }
}
