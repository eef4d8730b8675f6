package com.ixtevio.android.apps.appinfo.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixtevio.android.apps.appinfo.R;
import com.ixtevio.android.apps.appinfo.task.IconLoadTask;
import com.ixtevio.android.apps.appinfo.vo.PackageVO;

/**
 * Grid cell: icon, system badge and app name
 */
public class AppListItem implements ListItem {
    private Context context;
    public PackageVO packageVO;

    public AppListItem(Context context, PackageVO packageVO) {
        this.context = context;
        this.packageVO = packageVO;
    }

    @Override
    public int getViewType() {
        return ItemType.GRID_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, BaseAppListAdapter adapter, int position) {
        View retView = inflater.inflate(R.layout.layout_app_grid_item, null);
        final ImageView imageView = ButterKnife.findById(retView, R.id.image_app_thumbnail);
        final ImageView systemBadgeView = ButterKnife.findById(retView, R.id.app_system);
        final AppCompatTextView textAppName = ButterKnife.findById(retView, R.id.text_app_name);

        textAppName.setText(packageVO.appname);

        new IconLoadTask(context, this, imageView, systemBadgeView, packageVO)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        return retView;
    }
}
