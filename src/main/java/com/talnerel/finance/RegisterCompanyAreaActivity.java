/*
 * Shows a product list for the city and class ids from the launching intent, and lets the user buy
 * one product directly. Both requests go through volleyRequest with parameters that
 * buildHttpParams puts in mMap. The shared command field tells buildHttpParams and
 * onSuccessResponse which request is in flight, so it must be set before each request is built. A
 * list response fills productList and attaches the adapter, and a pay response builds buyList and
 * opens the payment confirmation screen.
 */
package com.talnerel.finance;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talnerel.finance.adapter.RegisterCompanyAreaAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面：注册立即开户 求贤高校区（标准产品）
 */
public class RegisterCompanyAreaActivity extends BaseActivity {
 /**
  * Products from the list request; the adapter wraps this same list, and lookDetail and pay index
  * into it by row position.
  */
 private List<Product> productList=new ArrayList<Product>();
 private List<Product> buyList=new ArrayList<Product>();
 private RegisterCompanyAreaAdapter adapter;
 private String cityId;//城市id
 private String classId;//商品类别id
 private int command;//命令：0-获取商品列表；1-加入立即支付；
 private String addData;//立即支付的json格式的数据
 private ListView listView;//商品列表
 
 @Override
 public void initView() {
  setContentView(R.layout.activity_register_company_area);
  
  ((ImageButton)findViewById(R.id.back)).setOnClickListener(this);
  ((ImageButton)findViewById(R.id.che)).setOnClickListener(this);
  listView=(ListView)findViewById(R.id.list);
  cityId=getIntent().getStringExtra("cityId");
  classId=getIntent().getStringExtra("classId");
  
  initQueue(this);
  initLoadProgressDialog();
  // Command 0 must be set before buildHttpParams so that the list parameters are chosen.
  command=0;
  buildHttpParams();
  volleyRequest("app/accounting/phase2/goodlist.php", mMap);
 }

 @Override
 public void pressEvent(int id) {
  super.pressEvent(id);
  switch(id){
  case R.id.back:
   finish();
   break;
  case R.id.che:
   startActivity(new Intent(RegisterCompanyAreaActivity.this,ShoppingTrolleyActivity.class));
   break;
  default:
  }
 }
 
 /**
  * 封装http请求参数
  */
 @Override
 public void buildHttpParams() {
  // The base call runs first, then the branches add username plus either the city and class ids or
  // the JSON purchase data.
  super.buildHttpParams();
  if(command==0){
   mMap.put("username", Constant.userName);
   mMap.put("cityId", cityId);
   mMap.put("classId", classId);
  }else if(command==1){
   mMap.put("username", Constant.userName);
   mMap.put("data", addData);
  }
 }
 
 @Override
 public boolean onSuccessResponse(String response) {
  boolean isSuccess=super.onSuccessResponse(response);
  try {
   if(isSuccess){
    JSONObject jobj=new JSONObject(response);
    if(command==0){
     JSONArray data=jobj.getJSONArray("data");
     for(int i=0;i<data.length();i++){
      Product p=new Product();
      JSONObject obj=data.getJSONObject(i);
      p.setId(obj.getString("id"));
      p.setGoodsNo(obj.getString("goodsNo"));
      p.setClassId(obj.getString("classId"));
      p.setName(obj.getString("productName"));
      p.setPrice(obj.getString("price"));
      p.setPriceFace(obj.getString("price_face"));
      // A price of "0" means the face price is used: price "0" with price_face "98" gives current
      // price "98", while price "75" gives "75".
      if(p.getPrice().equals("0")){
       p.setCurrentPrice(p.getPriceFace());
      }else{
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
      p.setNumber(1);
      productList.add(p);
     }
     // The adapter is created only on the first list response and holds a reference to
     // productList.
     if(adapter==null){
      adapter=new RegisterCompanyAreaAdapter(RegisterCompanyAreaActivity.this,getLayoutInflater(),productList);
      listView.setAdapter(adapter);
     }
    }else if(command==1){
     buyList.clear();
     JSONArray ps=jobj.getJSONObject("data").getJSONArray("msg");
     for(int i=0;i<ps.length();i++){
      JSONObject obj=ps.getJSONObject(i);
      Product c=new Product();
      c.setCarId(obj.getString("id"));
      c.setId(obj.getString("product_id"));
      c.setName(obj.getString("productName"));
      c.setPrice(obj.getString("price"));
      c.setPriceFace(obj.getString("price_face"));
      if(c.getPrice().equals("0")){
       c.setCurrentPrice(c.getPriceFace());
      }else{
       c.setCurrentPrice(c.getPrice());
      }
      // The quantity arrives as a string; a non-numeric value throws NumberFormatException, which
      // the JSONException handler below does not catch.
      c.setNumber(Integer.parseInt(obj.getString("number")));
      c.setIschecked(true);
      buyList.add(c);
     }
     //跳转到确认支付页面
     Intent intent=new Intent(this,ConfirmPaymentActivity.class);
     intent.putExtra("datas", (Serializable)buyList);
     startActivity(intent);
    }
    
   }
  } catch (JSONException e) {
   // A malformed response or missing key is only logged, any products parsed before the failure
   // stay in the list, and the method still returns true.
   e.printStackTrace();
  }
  return true;
 }
 
 /**
  * 查看商品详情
  * @param position
  */
 public void lookDetail(int position){
  Product p=productList.get(position);
  Intent intent=new Intent(RegisterCompanyAreaActivity.this,ProductDetailActivity.class);
  // The detail screen gets a fixed class id and the global current city id, not the ids this
  // screen was opened with.
  intent.putExtra("classId", "tc001");
  intent.putExtra("cityId", Constant.currentCityId);
  intent.putExtra("title", p.getName());
  intent.putExtra("product", p);
  startActivity(intent);
 }
 
 public void pay(int position){
  Product p=productList.get(position);
  addData="";
  // Builds a one-element JSON array by appending an object with a trailing comma and then cutting
  // that comma, so quantity 1 and id 5 give [{"number":1,"product_id":5}].
  addData+="{\"number\":"+p.getNumber()+","+"\"product_id\":"+p.getId()+"}"+",";
  addData="["+addData.substring(0, addData.length()-1)+"]";
  // Setting command to 1 before building parameters makes the request carry the data field and
  // makes the reply open the confirmation screen.
  command=1;
  buildHttpParams();
  volleyRequest("app/accounting/phase2/cart_pay.php", mMap);
 }
 
}
