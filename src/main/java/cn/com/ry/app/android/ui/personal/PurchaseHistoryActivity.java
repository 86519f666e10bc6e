package cn.com.ry.app.android.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import rx.Observable;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.PurchaseHistoryResponse;
import cn.com.ry.app.android.model.OrderInfo;
import cn.com.ry.app.android.ui.common.ServerListActivity;

import java.util.List;

/**
 * 购买记录
 */
public class PurchaseHistoryActivity extends ServerListActivity<OrderInfo, PurchaseHistoryResponse> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initList(getString(R.string.label_purchase_history), R.layout.list_item_daily_read);
    }

    @Override
    protected Observable<PurchaseHistoryResponse> loadPage(String accessToken, OrderInfo last) {
        return ApiClient.getStudentApi().getPurchaseHistory(accessToken, last == null ? "0" : last.extOrderNumber, PAGE_SIZE);
    }

    @Override
    protected List<OrderInfo> itemsOf(PurchaseHistoryResponse response) {
        return response.purchaseHistory;
    }

    @Override
    protected void bindRow(View row, OrderInfo order) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(order.productName);
        ((TextView) row.findViewById(R.id.tv_summary)).setText(getString(R.string.format_yuan, order.purchasePrice));
        ((TextView) row.findViewById(R.id.tv_date)).setText(order.purchaseDate);
    }
}
