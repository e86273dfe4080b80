/*
 * Lists package products of class "tc001" for the current city and lets the user buy one directly.
 * command selects both the request parameters and how the reply is parsed. Value 0 is set in
 * initView to load the list, and value 1 is set by pay to submit one item, after which the
 * returned cart rows open the payment screen. Because buildHttpParams and onSuccessResponse both
 * read command, it must be set before buildHttpParams is called. lookDetail and pay take a
 * position in productList.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talnerel.finance.adapter.TaoCanAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaoCanActivity extends BaseActivity {
    private ListView listView;

    private TaoCanAdapter adapter;
    /**
     * Rows are appended on each list reply and never cleared here; the adapter is bound to this
     * same list object.
     */
    private List<Product> productList = new ArrayList<Product>();
    /**
     * Cleared and refilled on each payment reply, then handed to the payment screen as a
     * Serializable extra; ArrayList is Serializable.
     */
    private List<Product> buyList = new ArrayList<Product>();

    private int command;
    /**
     * JSON array text built by pay and sent as the "data" parameter when command is 1.
     */
    private String addData;

    @Override
    public void initView() {
        setContentView(R.layout.activity_tao_can);
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.che)).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);

        initQueue(this);
        initLoadProgressDialog();

        // Set before buildHttpParams so the list parameters are used.
        command = 0;
        buildHttpParams();
        volleyRequest("app/accounting/phase2/goodlist.php", mMap);
    }

    @Override
    public void pressEvent(int id) {
        super.pressEvent(id);
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.che:
                startActivity(new Intent(this, ShoppingTrolleyActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void buildHttpParams() {
        super.buildHttpParams();
        if (command == 0) {
            mMap.put("username", Constant.userName);
            mMap.put("cityId", Constant.currentCityId);
            // The same class id is passed on to the detail screen in lookDetail.
            mMap.put("classId", "tc001");
        } else if (command == 1) {
            mMap.put("username", Constant.userName);
            mMap.put("data", addData);
        }
    }

    @Override
    public boolean onSuccessResponse(String jsonString) {
        // The base class check runs first, and parsing happens only when it passes; both branches,
        // and a JSON failure, return true.
        boolean onSuccessResponse = super.onSuccessResponse(jsonString);
        try {
            if (onSuccessResponse) {
                JSONObject jobj = new JSONObject(jsonString);
                if (command == 0) {
                    JSONArray data = jobj.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        Product p = new Product();
                        JSONObject obj = data.getJSONObject(i);
                        p.setId(obj.getString("id"));
                        p.setGoodsNo(obj.getString("goodsNo"));
                        p.setClassId(obj.getString("classId"));
                        p.setName(obj.getString("productName"));
                        p.setPrice(obj.getString("price"));
                        p.setPriceFace(obj.getString("price_face"));
                        // A price of "0" means the face price applies: price "0" with price_face
                        // "980" gives a current price of "980"; any other price is used as is.
                        if (p.getPrice().equals("0")) {
                            p.setCurrentPrice(p.getPriceFace());
                        } else {
                            p.setCurrentPrice(p.getPrice());
                        }
                        p.setSupplierId(obj.getString("supplierId"));
                        p.setCityId(obj.getString("cityId"));
                        p.setStock(obj.getString("stock"));
                        p.setValidMax(obj.getString("valid_max"));
                        p.setValidMin(obj.getString("valid_min"));
                        p.setDetailC(obj.getString("detail_c"));
                        p.setDetailV(obj.getString("detail_v"));
                        p.setDetailN(obj.getString("detail_n"));
                        p.setState(obj.getString("state"));
                        p.setImgUrl(obj.getString("productImg"));
                        p.setUnit(obj.getString("unit"));
                        p.setTcbDetail(obj.getString("tcbDetail"));
                        // Each product starts with a quantity of 1, and pay sends this quantity.
                        p.setNumber(1);
                        productList.add(p);
                    }
                    if (adapter == null) {
                        adapter = new TaoCanAdapter(this, getLayoutInflater(), productList);
                        listView.setAdapter(adapter);
                    }
                    return true;
                } else if (command == 1) {
                    buyList.clear();
                    JSONArray ps = jobj.getJSONObject("data").getJSONArray("msg");
                    for (int i = 0; i < ps.length(); i++) {
                        JSONObject obj = ps.getJSONObject(i);
                        Product c = new Product();
                        c.setCarId(obj.getString("id"));
                        c.setId(obj.getString("product_id"));
                        c.setName(obj.getString("productName"));
                        c.setPrice(obj.getString("price"));
                        c.setPriceFace(obj.getString("price_face"));
                        if (c.getPrice().equals("0")) {
                            c.setCurrentPrice(c.getPriceFace());
                        } else {
                            c.setCurrentPrice(c.getPrice());
                        }
                        // A non-numeric "number" would throw NumberFormatException, which the
                        // JSONException catch below does not handle.
                        c.setNumber(Integer.parseInt(obj.getString("number")));
                        // Every returned cart row arrives already checked on the payment screen.
                        c.setIschecked(true);
                        buyList.add(c);
                    }

                    Intent intent = new Intent(this, ConfirmPaymentActivity.class);
                    intent.putExtra("datas", (Serializable) buyList);
                    startActivity(intent);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void lookDetail(int position) {
        // position must be a valid index into productList, or get throws
        // IndexOutOfBoundsException.
        Product p = productList.get(position);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("classId", "tc001");
        intent.putExtra("cityId", Constant.currentCityId);
        intent.putExtra("title", p.getName());
        intent.putExtra("product", p); // 把商品对象传过去做展示
        startActivity(intent);
    }

    public void pay(int position) {
        Product p = productList.get(position);
        // Worked example: quantity 1 and id 25 give "{\"number\":1,\"product_id\":25},"; the
        // trailing comma is cut and the text is wrapped as [{"number":1,"product_id":25}]. The id
        // is inserted without quotes.
        addData = "";
        addData += "{" +
                "\"number\":" + p.getNumber() + "," +
                "\"product_id\":" + p.getId() + "}" + ",";
        addData = "[" + addData.substring(0, addData.length() - 1) + "]";
        // Set before buildHttpParams so the username and addData are sent instead of the list
        // parameters.
        command = 1;
        buildHttpParams();
        volleyRequest("app/accounting/phase2/cart_pay.php", mMap);
    }

}
