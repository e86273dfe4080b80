/*
 * Shows a detail page for one client or for the total, chosen by the "itemName" string extra.
 * initView binds the title, two heading views and two content views, then initContent compares the
 * name with the four public name constants and fills the views with the matching fixed evaluation
 * and strategy texts. The back control closes the page and the apply control opens ApplyActivity
 * in its predict mode.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.widget.TextView;

import com.talnerel.finance.base.BaseActivity;

public class CashInItemActivity extends BaseActivity {
    /**
     * Public names that the itemName extra must equal exactly, by String.equals, for initContent
     * to pick a text pair.
     */
    public static final String CLIENT_A = "客户A";
    public static final String CLIENT_B = "客户B";
    public static final String CLIENT_C = "客户C";
    public static final String TOTAL = "总计";

    /**
     * Evaluation texts per client; the letter matches the CLIENT_ constant whose name selects it,
     * and each is paired with the STRATEGY_ text of the same letter.
     */
    private final String EVALUATE_A = "客户A：“稳定发展”，客户的交易额持续增长，且增幅比较平稳，属于循序渐进型稳定发展的客户。";
    private final String EVALUATE_B = "客户B：“不规则波动”，回顾此客户1-4月的交易额可以发现，其交易习惯缺乏规律，且近期出现了下降的趋势，属于待进一步观察考评的客户。";
    private final String EVALUATE_C = "客户C：“激进发展”，前两个月的交易无变化，3月和4月陡增，存在几种可能性，需要进一步观察以及综合评价其付款信用。";

    private final String EVALUATE_TOTAL = "本期应收账款余额占本期收入总额的70%，赊销比例较大，依据历史数据，回款期多集中在未来15天内，占比超60%。";

    private final String STRATEGY_A = "客户A：收款时间短于整体均值，收入逐月增长，表明该客户与我们合作关系良好，有进一步增强合作的空间，可以考虑*提供少量价格优惠*。";
    private final String STRATEGY_B = "客户B：收款时间比较长，而且收入有下降的趋势，潜在有收款风险，建议*给予提前收款价格优惠*，*合同签署时缩短赊销期*，*减少赊销额度*，*加强催收力度*。";
    private final String STRATEGY_C = "客户C：优质客户，价款回收期短且收入增幅大。可以考虑*延长回收期以激励更高额的销售收入*，*适当给予价格优惠*。";

    private final String STRATEGY_TOTAL = "现有三个客户，分别属于稳健性、不规则型、激进型。通过客户信用评价，清晰客户信用情况以及付款习惯，依据其特性分别制定管理策略，有助于提高收款速度。";

    private TextView title;
    private TextView tv_evaluate_title;
    private TextView tv_evaluate_content;
    private TextView tv_strategy_title;
    private TextView tv_strategy_content;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.predict_cash_in_item);
        title = (TextView) findViewById(R.id.title);
        tv_evaluate_title = (TextView) findViewById(R.id.tv_evaluate_title);
        tv_evaluate_content = (TextView) findViewById(R.id.tv_evaluate_content);
        tv_strategy_title = (TextView) findViewById(R.id.tv_strategy_title);
        tv_strategy_content = (TextView) findViewById(R.id.tv_strategy_content);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);

        // Read only after the views are bound, because initContent writes into them at once; the
        // extra must be present, since initContent calls equals on it.
        String itemName = getIntent().getStringExtra("itemName");
        initContent(itemName);
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.back:
                finish();
                break;
            // Opens the application form in predict mode; this page is not finished, so it stays
            // beneath the form.
            case R.id.tv_apply:
                startActivity(new Intent(this, ApplyActivity.class)
                        .putExtra("type", ApplyActivity.TYPE_APPLY_PREDICT));
                break;
        }
    }

    private void initContent(String itemName) {
        title.setText(itemName);

        // TOTAL gets its own headings; every other name gets the client headings even if it
        // matches no client, in which case the two content views keep whatever text the layout
        // gives them.
        if (itemName.equals(TOTAL)) {
            title.setText(itemName);
            tv_evaluate_title.setText("现金流情况评价");
            tv_strategy_title.setText("策略");
            tv_evaluate_content.setText(EVALUATE_TOTAL);
            tv_strategy_content.setText(STRATEGY_TOTAL);
        } else {
            tv_evaluate_title.setText("信用评价");
            tv_strategy_title.setText("针对以上客户汇款攻略");
            if (itemName.equals(CLIENT_A)) {
                tv_evaluate_content.setText(EVALUATE_A);
                tv_strategy_content.setText(STRATEGY_A);
            } else if (itemName.equals(CLIENT_B)) {
                tv_evaluate_content.setText(EVALUATE_B);
                tv_strategy_content.setText(STRATEGY_B);
            } else if (itemName.equals(CLIENT_C)) {
                tv_evaluate_content.setText(EVALUATE_C);
                tv_strategy_content.setText(STRATEGY_C);
            }
        }

    }
}
