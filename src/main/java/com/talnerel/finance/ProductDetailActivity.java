/*
 * Shows one product with its optional add-on products, lets the user set a quantity, and sends the
 * selection either to the cart or to checkout. The product comes ready in the intent for class
 * tc001, and is otherwise loaded from the goodlist endpoint. The shared field command picks which
 * parameters buildHttpParams puts into mMap and how onSuccessResponse reads the reply. Each
 * request therefore sets command first, then calls buildHttpParams, then volleyRequest. Quantity
 * and tab buttons change p and the labels directly, and updateNumber recomputes the total after
 * each change.
 */
package com.talnerel.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerel.finance.adapter.AdditiveProductAdapter;
import com.talnerel.finance.base.BaseActivity;
import com.talnerel.finance.base.Constant;
import com.talnerel.finance.entity.Product;
import com.talnerel.finance.view.NoScrollListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
	
	private TextView countTv, titleTv, nameTv, currentPriceTv, numberTv, priceTv, saleCountTv, contentTv, totalTv;
	private Button but1, but2, but3;
	private LinearLayout othersLin;
	private NoScrollListView listView;
	
	/**
	 * Main product being shown; filled from the intent or by the load response, with its add-ons
	 * kept in getOthers().
	 */
	private Product p = new Product();
	private String classId, cityId, addData;
	private AdditiveProductAdapter adapter;
	/**
	 * command is 0 for the product load, 1 for add-to-cart and 2 for buy; onSuccessResponse reads
	 * it again, so it must still hold the value of the request being answered. count is the number
	 * of successful add-to-cart replies on this screen.
	 */
	private int command, count;
	private List<Product> buyList = new ArrayList<Product>();
	/**
	 * For example, a total of 28 is shown as 28.00.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");	// 格式化数字保留2位小数
	private double totalPrice;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_product_detail);
		
		((ImageButton)findViewById(R.id.back)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.add)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.reduction)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.che)).setOnClickListener(this);
		((Button)findViewById(R.id.addcar)).setOnClickListener(this);
		((Button)findViewById(R.id.buy)).setOnClickListener(this);
		
		listView = (NoScrollListView)findViewById(R.id.list);
		
		othersLin = (LinearLayout)findViewById(R.id.otherproducts);
		
		but1 = (Button)findViewById(R.id.but1);
		but1.setOnClickListener(this);
		
		but2 = (Button)findViewById(R.id.but2);
		but2.setOnClickListener(this);
		
		but3 = (Button)findViewById(R.id.but3);
		but3.setOnClickListener(this);
		
		countTv = (TextView)findViewById(R.id.count);
		titleTv = (TextView)findViewById(R.id.tv_analyze_title);
		nameTv = (TextView)findViewById(R.id.name);
		currentPriceTv = (TextView)findViewById(R.id.currentprice);
		numberTv = (TextView)findViewById(R.id.number);
		priceTv = (TextView)findViewById(R.id.price);
		saleCountTv = (TextView)findViewById(R.id.salecount);
		contentTv = (TextView)findViewById(R.id.content);
		totalTv = (TextView)findViewById(R.id.total);
		// totalPrice is still 0 here, so the label reads 0.00 until updateNumber runs.
		totalTv.setText(decimalFormat.format(totalPrice));
		
		classId = getIntent().getStringExtra("classId");
		cityId = getIntent().getStringExtra("cityId");
		titleTv.setText(getIntent().getStringExtra("title"));
		initQueue(this);
		initLoadProgressDialog();
		
		// Only class tc001 can receive a ready product in the intent; if none is passed, or for
		// any other class, the product is fetched with command 0.
		if (classId.equals("tc001")) {
			p = (Product) getIntent().getSerializableExtra("product");
			if (p == null) {
				// A fresh instance is needed because the load response writes its fields into p.
				p = new Product();
				
				command = 0;
				buildHttpParams();
				volleyRequest("app/accounting/phase2/goodlist.php", mMap);
			} else {
				nameTv.setText(p.getName());
				currentPriceTv.setText(p.getCurrentPrice() + p.getUnit());
				
				priceTv.setText("原价："+p.getPriceFace()+p.getUnit());
				priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				
				saleCountTv.setText(p.getStock());
				numberTv.setText(Integer.toString(p.getNumber()));
				// Firing the first tab's click highlights it and shows the passed product's first
				// detail text.
				but1.performClick();
				
				updateNumber();
			}
		} else {
			command = 0;
			buildHttpParams();
			volleyRequest("app/accounting/phase2/goodlist.php", mMap);
		}
	}
	
	@Override
	public void pressEvent(int id) {
		super.pressEvent(id);
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.che:
			startActivity(new Intent(ProductDetailActivity.this, ShoppingTrolleyActivity.class));
			break;
		case R.id.addcar:
			// The payload is rebuilt from scratch on every press, so an earlier selection is never
			// resent.
			addData = "";
			
			// The main product needs a positive quantity; otherwise only a dialog is shown and
			// nothing is sent.
			if (p.getNumber() > 0) {
				addData += "{\"number\":"+p.getNumber()+"," + "\"product_id\":"+p.getId()+"}" + ",";
				
				// Add-ons are sent only for classes xgm002 and yb002, the same classes whose load
				// response fills the add-on list. Each add-on must be checked and have a quantity
				// above zero.
				if (classId.equals("xgm002") || classId.equals("yb002")) {
					for (int i = 0; i < p.getOthers().size(); i++) {
						Product c = p.getOthers().get(i);
						
						if (c.getNumber() > 0 && c.isIschecked()) {
							addData += "{\"number\":"+c.getNumber()+"," + "\"product_id\":"+c.getId()+"}" + ",";
						}
					}
				}
				
				// At this point the main entry has already been appended, so the payload is not
				// empty.
				if (addData.length() > 0) {
					// The trailing comma is dropped and the entries are wrapped in brackets. For
					// example, main id 5 with quantity 2 and a checked add-on id 7 with quantity 1
					// give [{"number":2,"product_id":5},{"number":1,"product_id":7}]; ids are
					// inserted unquoted.
					addData = "[" + addData.substring(0, addData.length()-1) + "]";
					
					command = 1;
					buildHttpParams();
					volleyRequest("app/accounting/phase2/cart_action.php", mMap);
				}
			} else {
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.alert_title);
				ad.setMessage("请添加主产品");
				ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ad.show();
			}
			break;
		// Builds the same payload as addcar, but command 2 sends it to cart_pay, and the reply
		// opens the payment screen.
		case R.id.buy:
			addData = "";
			
			if (p.getNumber() > 0) {
				addData += "{\"number\":"+p.getNumber()+"," + "\"product_id\":"+p.getId()+"}" + ",";
				
				if (classId.equals("xgm002") || classId.equals("yb002")) {
					for (int i = 0; i < p.getOthers().size(); i++) {
						Product c = p.getOthers().get(i);
						
						if (c.getNumber() > 0 && c.isIschecked()) {
							addData += "{\"number\":"+c.getNumber()+"," + "\"product_id\":"+c.getId()+"}" + ",";
						}
					}
				}
				
				if (addData.length() > 0) {
					addData = "[" + addData.substring(0, addData.length()-1) + "]";
					
					command = 2;
					buildHttpParams();
					volleyRequest("app/accounting/phase2/cart_pay.php", mMap);
				}
			} else {
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.alert_title);
				ad.setMessage("请添加主产品");
				ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ad.show();
			}
			break;
		case R.id.reduction:
			// The quantity is clamped at 1, so pressing minus at 1 leaves it at 1.
			int number = p.getNumber()-1;
			if (number < 1) {
				number = 1;
			}
			p.setNumber(number);

			numberTv.setText(Integer.toString(p.getNumber()));
			updateNumber();
			break;
		case R.id.add:
			p.setNumber(p.getNumber()+1);
			numberTv.setText(Integer.toString(p.getNumber()));
			updateNumber();
			break;
		case R.id.but1:
			// Colours are ARGB: 0xffff5000 marks the active tab and 0xff666666 the inactive ones.
			// Each case sets all three buttons, so only one tab is highlighted.
			but1.setTextColor(0xffff5000);
			but2.setTextColor(0xff666666);
			but3.setTextColor(0xff666666);
			contentTv.setText(p.getDetailC());
			break;
		case R.id.but2:
			but1.setTextColor(0xff666666);
			but2.setTextColor(0xffff5000);
			but3.setTextColor(0xff666666);
			contentTv.setText(p.getDetailV());
			break;
		case R.id.but3:
			but1.setTextColor(0xff666666);
			but2.setTextColor(0xff666666);
			but3.setTextColor(0xffff5000);
			contentTv.setText(p.getDetailN());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void buildHttpParams() {
		super.buildHttpParams();
		
		// After the base parameters, keys for the current command are added: city and class for
		// the load, action "add" plus data for the cart, and data alone for buy.
		if (command == 0) {
			mMap.put("username", Constant.userName);
			mMap.put("cityId", cityId);
			mMap.put("classId", classId);
		} else if (command == 1) {
			mMap.put("username", Constant.userName);
			mMap.put("action", "add");
			mMap.put("data", addData);
		} else if (command == 2) {
			mMap.put("username", Constant.userName);
			mMap.put("data", addData);
		}
	}
	
	@Override
	public boolean onSuccessResponse(String jsonString) {
		boolean onSuccessResponse = super.onSuccessResponse(jsonString);
		try {
			// The reply is parsed only when the base handler accepts it.
			if (onSuccessResponse) {
				JSONObject jobj = new JSONObject(jsonString);
				
				if (command == 0) {
					JSONArray data = jobj.getJSONArray("data");
		    		// Only the first element of data is used. An empty array shows a dialog whose
		    		// button also closes this screen.
		    		if (data.length() > 0) {
		    			JSONObject obj = data.getJSONObject(0);
		    			
		    			p.setId(obj.getString("id"));
		    			p.setGoodsNo(obj.getString("goodsNo"));
		    			p.setClassId(obj.getString("classId"));
		    			p.setName(obj.getString("productName"));
		    			p.setPrice(obj.getString("price"));
		    			p.setPriceFace(obj.getString("price_face"));
		    			// A price of "0" falls back to the face price. For example, price "0" with
		    			// price_face "12.5" gives a current price of "12.5".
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
		    			// Quantities start at 1 for the main product and for each add-on.
		    			p.setNumber(1);
		    			
		    			List<Product> others = new ArrayList<Product>();
		    			// The orther array is read only for these two classes. Other classes get
		    			// an empty list, so p.getOthers() is non-null after a load.
		    			if (classId.equals("xgm002") || classId.equals("yb002")) {
		    				JSONArray orther = obj.getJSONArray("orther");
		    				for (int i = 0; i < orther.length(); i++) {
		    					JSONObject otherObj = orther.getJSONObject(i);
		    					Product op = new Product();
		    					op.setId(otherObj.getString("id"));
					    		op.setGoodsNo(otherObj.getString("goodsNo"));
					    		op.setClassId(otherObj.getString("classId"));
					    		op.setName(otherObj.getString("productName"));
					    		op.setPrice(otherObj.getString("price"));
				    			op.setPriceFace(otherObj.getString("price_face"));
					    		if (op.getPrice().equals("0")) {
				    				op.setCurrentPrice(op.getPriceFace());
				    			} else {
				    				op.setCurrentPrice(op.getPrice());
				    			}
					    		op.setSupplierId(otherObj.getString("supplierId"));
					    		op.setCityId(otherObj.getString("cityId"));
					    		op.setStock(otherObj.getString("stock"));
					    		op.setValidMax(otherObj.getString("valid_max"));
					    		op.setValidMin(otherObj.getString("valid_min"));
					    		op.setDetailC(otherObj.getString("detail_c"));
					    		op.setDetailV(otherObj.getString("detail_v"));
					    		op.setDetailN(otherObj.getString("detail_n"));
					    		op.setState(otherObj.getString("state"));
					    		op.setImgUrl(otherObj.getString("productImg"));
					    		op.setUnit(otherObj.getString("unit"));
					    		op.setNumber(1);
					    		others.add(op);
		    				}
		    			}
		    			p.setOthers(others);
		    			
		    			if (p.getOthers() != null && p.getOthers().size() > 0) {
			    			// The adapter is built only on the first reply that has add-ons, and
			    			// later replies do not rebind it. It receives the same list that
			    			// addcar, buy and updateNumber read.
			    			if (adapter == null) {
			    				adapter = new AdditiveProductAdapter(this, getLayoutInflater(), p.getOthers());
			    				listView.setAdapter(adapter);
			    			}
			    			
			    			othersLin.setVisibility(View.VISIBLE);
		    			}
		    			
		    			nameTv.setText(p.getName());
		    			currentPriceTv.setText(p.getCurrentPrice() + p.getUnit());
		    			
		    			priceTv.setText("原价："+p.getPriceFace()+p.getUnit());
		    			priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		    			
		    			saleCountTv.setText(p.getStock());
		    			numberTv.setText(Integer.toString(p.getNumber()));
		    			but1.performClick();
		    			
		    			updateNumber();
		    		} else {
		    			AlertDialog.Builder ad = new AlertDialog.Builder(this);
		    			ad.setTitle(R.string.alert_title);
		    			ad.setMessage("暂无产品");
		    			ad.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    					finish();
		    				}
		    			});
		    			ad.show();
		    		}
				} else if (command == 1) {
					// The badge counts local successes; it is not a count returned by the server.
					count++;
		    		countTv.setText(Integer.toString(count));
		    		countTv.setVisibility(View.VISIBLE);
				} else if (command == 2) {
					// Cleared first so that the payment screen gets only the items from this
					// reply.
					buyList.clear();
					
					JSONObject data = jobj.getJSONObject("data");
					JSONArray ps = data.getJSONArray("msg");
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
			    		// The quantity arrives as a string; a non-numeric value throws
			    		// NumberFormatException, which the JSONException handler does not catch.
			    		c.setNumber(Integer.parseInt(obj.getString("number")));
			    		// Every returned item is marked as checked before being handed to the
			    		// payment screen.
			    		c.setIschecked(true);
			    		buyList.add(c);
					}
					
					Intent intent = new Intent(ProductDetailActivity.this, ConfirmPaymentActivity.class);
					intent.putExtra("datas", (Serializable)buyList);
					startActivity(intent);
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Returns true whether or not parsing succeeded; JSON errors are only printed.
		return true;
	}
	
	/**
	 * The total is the main price times its quantity, plus each checked add-on with a quantity
	 * above zero. For example, 12.5×2 plus a checked add-on at 3×1 gives 28.00; prices are parsed
	 * with parseDouble.
	 */
	public void updateNumber() {
		totalPrice = 0;
		totalPrice = Double.parseDouble(p.getCurrentPrice()) * p.getNumber();
		
		if (p.getOthers() != null) {
			for (int i = 0; i < p.getOthers().size(); i++) {
				Product c = p.getOthers().get(i);
				
				if (c.isIschecked() && c.getNumber() > 0) {
					totalPrice += Double.parseDouble(c.getCurrentPrice()) * c.getNumber();
				}
			}
		}
		
		totalTv.setText(decimalFormat.format(totalPrice));
	}
}
