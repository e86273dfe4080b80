/*
 * Shows a cash-outflow forecast in which seven category labels act as tabs. Tapping a label greys
 * all seven labels and highlights the tapped one. It then fills the shared image, payment-rule
 * text and two stage amounts with fixed values for that category; nothing is computed or
 * requested. Until a label is tapped, the detail views show what the prdict_cash_out layout
 * defines.
 */
package com.talnerel.finance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerel.finance.base.BaseFragment;

/**
 * 预测现金流出
 */
public class TabPreCashOutFragment extends BaseFragment {
    private View view;
    //预测类型
    private TextView tv_xinchou,tv_shuifei,tv_fangzu,tv_yewu,tv_chailv,tv_bangong,tv_qita;
    //缩影图片
    private ImageView iv_tubiao;
    //支付规则
    private TextView tv_pay_rule;
    //首次支付金额
    private TextView tv_pay_firstStage;
    //第二次支付金额
    private TextView tv_pay_secondStage;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the seven category labels get this fragment as click listener; the image and three
        // detail texts are kept as fields so that pressEvent can rewrite them.
        view = inflater.inflate(R.layout.prdict_cash_out, null);
        tv_xinchou = (TextView) view.findViewById(R.id.tv_xinchou);
        tv_xinchou.setOnClickListener(this);
        tv_shuifei = (TextView) view.findViewById(R.id.tv_shuifei);
        tv_shuifei.setOnClickListener(this);
        tv_fangzu = (TextView) view.findViewById(R.id.tv_fangzu);
        tv_fangzu.setOnClickListener(this);
        tv_yewu = (TextView) view.findViewById(R.id.tv_yewu);
        tv_yewu.setOnClickListener(this);
        tv_chailv = (TextView) view.findViewById(R.id.tv_chailv);
        tv_chailv.setOnClickListener(this);
        tv_bangong = (TextView) view.findViewById(R.id.tv_bangong);
        tv_bangong.setOnClickListener(this);
        tv_qita = (TextView) view.findViewById(R.id.tv_qita);
        tv_qita.setOnClickListener(this);

        iv_tubiao = (ImageView) view.findViewById(R.id.iv_tubiao);
        tv_pay_rule = (TextView) view.findViewById(R.id.tv_pay_rule);
        tv_pay_firstStage = (TextView) view.findViewById(R.id.tv_pay_firstStage);
        tv_pay_secondStage = (TextView) view.findViewById(R.id.tv_pay_secondStage);
        return view;
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id){
            case R.id.tv_xinchou://薪酬
                // The reset comes first; without it, the previously tapped label would stay
                // highlighted alongside the new one.
                viewColorReset();
                tv_xinchou.setTextColor(Color.parseColor("#3492e9"));
                iv_tubiao.setImageResource(R.drawable.img_xinchou);
                // Single-line rules start with a line break, so every rule text spans two lines
                // like the rent rule does.
                tv_pay_rule.setText("\n每月5日");
                tv_pay_firstStage.setText("30,000");
                tv_pay_secondStage.setText("0");
                break;
            case R.id.tv_shuifei://税费
                viewColorReset();
                tv_shuifei.setTextColor(Color.parseColor("#3492e9"));
                iv_tubiao.setImageResource(R.drawable.img_shuifei);
                tv_pay_rule.setText("\n每月15日");
                tv_pay_firstStage.setText("2,000");
                tv_pay_secondStage.setText("0");
                break;
            case R.id.tv_fangzu://房租
                viewColorReset();
                tv_fangzu.setTextColor(Color.parseColor("#3492e9"));
                iv_tubiao.setImageResource(R.drawable.img_fangzu);
                tv_pay_rule.setText("季度首\n月25日");
                tv_pay_firstStage.setText("0");
                tv_pay_secondStage.setText("60,000");
                break;
            case R.id.tv_yewu://业务
                viewColorReset();
                tv_yewu.setTextColor(Color.parseColor("#3492e9"));
                iv_tubiao.setImageResource(R.drawable.img_yewu);
                tv_pay_rule.setText("\n不定期");
                tv_pay_firstStage.setText("800");
                tv_pay_secondStage.setText("600");
                break;
            case R.id.tv_chailv://差旅
                viewColorReset();
                tv_chailv.setTextColor(Color.parseColor("#3492e9"));
                iv_tubiao.setImageResource(R.drawable.img_chailv);
                tv_pay_rule.setText("\n不定期");
                tv_pay_firstStage.setText("0");
                tv_pay_secondStage.setText("1000");
                break;
            case R.id.tv_bangong://办公
                viewColorReset();
                tv_bangong.setTextColor(Color.parseColor("#3492e9"));
                iv_tubiao.setImageResource(R.drawable.img_bangong);
                tv_pay_rule.setText("\n不定期");
                tv_pay_firstStage.setText("200");
                tv_pay_secondStage.setText("0");
                break;
            case R.id.tv_qita://其他
                viewColorReset();
                tv_qita.setTextColor(Color.parseColor("#3492e9"));
                iv_tubiao.setImageResource(R.drawable.img_qita);
                tv_pay_rule.setText("\n不定期");
                tv_pay_firstStage.setText("600");
                tv_pay_secondStage.setText("900");
                break;

        }
    }

    /**
     * Sets all seven labels to grey; it runs before each highlight, so after any tap exactly one
     * label is highlighted.
     */
    private void viewColorReset(){
        tv_xinchou.setTextColor(Color.parseColor("#666666"));
        tv_shuifei.setTextColor(Color.parseColor("#666666"));
        tv_fangzu.setTextColor(Color.parseColor("#666666"));
        tv_yewu.setTextColor(Color.parseColor("#666666"));
        tv_chailv.setTextColor(Color.parseColor("#666666"));
        tv_bangong.setTextColor(Color.parseColor("#666666"));
        tv_qita.setTextColor(Color.parseColor("#666666"));
    }

}
