/*
 * Shows a points top-up screen and handles both Alipay and WeChat payments for it. At start it
 * loads the price tiers on a worker thread and shows them in a grid; tapping a tier sets the
 * selected position. A payment button then asks the server for order data and hands it to the
 * matching payment SDK. Every worker thread reports back through one Handler with a message code,
 * and that Handler does all the UI work. A successful payment runs a timed point query that
 * refreshes the balance. `infoBean`, `payInfobean` and `recordMoney` are written by worker threads
 * and read later on the main thread.
 */
package com.renvonor.englishfour.wxapi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.bean.PayInfoBean;
import com.dormerel.highteach.bean.PriceInfoBean;
import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.bean.SaleBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.MyGridView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.more.LoginActivity;
import com.dormerel.highteach.net.LoadDataManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renvonor.englishfour.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the screen's click listener and as the WeChat callback target, since `handleIntent`
 * passes this activity as the event handler.
 */
public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler{
	
	/**
	 * Message codes for `myHandler`. The codes 0 and 1 are also used as bare literals for the
	 * price-list result, and `SDK_PAY_FLAG` (100) carries the Alipay result, so a new code must
	 * not reuse 0, 1 or 100.
	 */
	public static final int MSG_NULL = -1;
	private static final int MSG_GET_PAYINFO_ERROR = 10;
	private static final int MSG_GET_PAYINFO_NORMAL = 11;
	private static final int MSG_GET_WX_INFO_ERROR = 31;
	private static final int MSG_GET_WX_INFO_NORMAL = 30;
	
	private static final int MSG_ADD_POINT_NULL = 19;
	private static final int MSG_ADD_POINT_NORMAL = 21;
	
	private static final int MSG_QUERY_POINT_SUCCESS = 23;
	private static final int MSG_QUERY_POINT_FAILED = 24;
	
	/**
	 * Steps of the three-second countdown shown in the progress dialog while a payment is being
	 * confirmed.
	 */
	private static final int MSG_DIALOG_TIME_SECOND_01 = 50;
	private static final int MSG_DIALOG_TIME_SECOND_02 = 51;
	private static final int MSG_DIALOG_TIME_SECOND_03 = 52;
	private TextView toLoginTextView;

	private LoadDataManager loadManager;

	// 积分列表GridView
	private PriceInfoBean infoBean = null;
	private MyGridView myGridView;
	/**
	 * -1 means no tier is chosen yet; `onClick` checks this before it indexes the sale list.
	 */
	private int selectPosition = -1;
	/**
	 * Amount of the last order that the server accepted; `doQueryPoint(true)` sends it to the
	 * statistics call once and then resets it to 0.
	 */
	private int recordMoney = 0;
	private LinearLayout payControlLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_new);
		setTopbarTitle("我的积分");
		
		toLoginTextView = (TextView) findViewById(R.id.points_to_login);
		toLoginTextView.setOnClickListener(this);
		
		payControlLayout = (LinearLayout) findViewById(R.id.points_layout_pay_control);
		
		// Tip texts come from the launching intent's extras; with no extras the tip placeholder is
		// hidden and both texts stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pointsTipStr = bundle.getString("pointTipStr");
			pointsTipValue = bundle.getString("pointTipValue");
		} else {
			findViewById(R.id.point_tip_temp_tv).setVisibility(View.INVISIBLE);
		}

		myGridView = (MyGridView) findViewById(R.id.points_sale_gridview);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Later indexes `infoBean.getSaleList()`, which holds as many entries as the grid
				// has items because the adapter counts the same list.
				selectPosition = position;
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					if (position == i) {
						view.setBackgroundResource(R.drawable.board_white_redcircle_shape);
					} else {
						v.setBackgroundResource(R.drawable.board_white_shape); // 其他项被选中后让其他项背景为白色
					}
					v.setBackgroundResource(R.drawable.board_white_shape);
				}
				view.setBackgroundResource(R.drawable.board_white_redcircle_shape);
			}
		});

		// Loading the price list at creation fills `infoBean`; the result arrives as message 0, 1
		// or `MSG_NULL`.
		loadManager = LoadDataManager.getInstance(this);
		showProgressDialog();
		doGetPriceInfo();

		layoutZhifubao = (RelativeLayout) findViewById(R.id.points_layout_zhifubao);
		layoutWeixin = (RelativeLayout) findViewById(R.id.points_layout_weixin);
		layoutZhifubao.setOnClickListener(this);
		layoutWeixin.setOnClickListener(this);

		mScrollView = (ScrollView) findViewById(R.id.points_scroll);
		mScrollView.setVisibility(View.INVISIBLE);

		TextView tv = (TextView) findViewById(R.id.points_question_qq);
		tv.setOnClickListener(this);
		// The OR of two flags sets both underline and anti-aliasing; the next line sets
		// anti-aliasing again.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv.getPaint().setAntiAlias(true);//抗锯齿 
		tv.setText(PrefUtil.get_TEST_TEMP(mContext));

		tv = (TextView) findViewById(R.id.points_question_refresh);
		tv.setOnClickListener(this);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv.getPaint().setAntiAlias(true);//抗锯齿 
		tv.setText("刷新积分");

		pointValueTv = (TextView) findViewById(R.id.points_balance_value_tv);

		// Shows the cached balance first; it is replaced once a server query succeeds.
		setPointShow(PrefUtil.getPoints(this));
		
		// 微信支付
		api = WXAPIFactory.createWXAPI(this, WX_APPID, false);
		// The app must be registered with the same ID passed to `createWXAPI` before `sendReq` can
		// start a WeChat payment.
		api.registerApp(WX_APPID);
		// When WeChat starts this activity with a payment result, this call routes the result to
		// `onResp`; any other intent is ignored by the SDK.
		api.handleIntent(getIntent(), this);
		
		TextView tipTv01 = (TextView) findViewById(R.id.point_tip_str_tv);
		TextView tipTv02 = (TextView) findViewById(R.id.point_tip_value_tv);
		tipTv01.setText(pointsTipStr);
		tipTv02.setText(pointsTipValue);
		
		mScrollView.setVisibility(View.VISIBLE);
	}
	
	private String pointsTipStr;
	private String pointsTipValue;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// `setIntent` keeps `getIntent()` current when the activity is reused, and the new intent
		// is passed to WeChat so that `onResp` fires for the payment result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NULL:
				stopProgressDialog();
				showToast("连接超时");
				break;
			// A successful price load with an empty tier list gets one tier of price 1 and sale
			// 1.0. That tier gives 50 points, so the grid is never empty.
			case 0:
				stopProgressDialog();
				// 价格列表为空时补一个默认档位
				if (infoBean != null && infoBean.getSaleList() != null && infoBean.getSaleList().size() == 0) {
					SaleBean saleBean = new SaleBean();
					saleBean.setPrice(1);
					saleBean.setSale(1.0);
					ArrayList<SaleBean> list = new ArrayList<SaleBean>();
					list.add(saleBean);
					infoBean.setSaleList(list);
				}
				myGridView.setAdapter(new GridViewAdapter());
				mScrollView.setVisibility(View.VISIBLE);
				break;
			case 1:
				stopProgressDialog();
				// Server error text is shown only to a logged-in user, because a guest is expected
				// to see the login prompt instead.
				if (msg.obj != null && PrefUtil.getUsername(mContext) != null) {
					showToast(msg.obj.toString());
				}
				break;
			case MSG_GET_PAYINFO_ERROR:
				stopProgressDialog();
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				break;
			case MSG_GET_PAYINFO_NORMAL:
				stopProgressDialog();
				if (msg.obj != null) {
					// The order data is kept in the field, and its info string is passed to the
					// Alipay SDK.
					payInfobean = (PayInfoBean) msg.obj;
					String info = payInfobean.getInfo();
					
					pay_zhifubao(info);
					
				}
				break;
			case MSG_QUERY_POINT_SUCCESS:
				stopProgressDialog();
				setPointShow(PrefUtil.getPoints(mContext));
				break;
			case MSG_QUERY_POINT_FAILED:
				stopProgressDialog();
				break;
				
			// The first failed post-payment query raises the count to 1 and starts one more timed
			// query; a second failure (count 2) only closes the dialog.
			case MSG_ADD_POINT_NULL:
				addPointFailedTime++;
				if (addPointFailedTime < 2) {
					doQueryPoint(true);
				} else {
					stopProgressDialog();
				}
				break;
				
			case MSG_ADD_POINT_NORMAL:
				stopProgressDialog();
				if (msg.obj != null) {
					QueryPointBean bean = (QueryPointBean) msg.obj;
					// The server's total is shown and also cached, so `onResume` shows the same
					// value later.
					setPointShow(bean.getCountPoints());
					PrefUtil.savePoints(mContext, bean.getCountPoints());
				}
				showToast("充值成功");
				break;
			case MSG_GET_WX_INFO_NORMAL:
				stopProgressDialog();
				// `payInfobean` was set by `pay_weixin`'s thread before it posted this message,
				// and that thread only posts when `getPayReq()` is not null.
				api.sendReq(payInfobean.getPayReq());
				break;
			case MSG_GET_WX_INFO_ERROR:
				stopProgressDialog();
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				break;
			case MSG_DIALOG_TIME_SECOND_01:
				showProgressDialog("充值中，请稍候...", "3");
				break;
			case MSG_DIALOG_TIME_SECOND_02:
				showProgressDialog("充值中，请稍候...", "2");
				break;
			case MSG_DIALOG_TIME_SECOND_03:
				showProgressDialog("充值中，请稍候...", "1");
				break;
			case SDK_PAY_FLAG: {
				stopProgressDialog();
				// The map returned by `payV2` is wrapped for status parsing. A status of 9000
				// triggers the point query; other statuses only show a toast.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultInfo, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					
					
					// 之后查询积分 并刷新积分余额
					doQueryPoint(true);
				} else if (TextUtils.equals(resultInfo, "8000")) {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(WXPayEntryActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					if (TextUtils.equals(resultInfo, "6001")) {
						Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	private int addPointFailedTime = 0;

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only WeChat payment responses are handled. errCode 0 starts the point query, and -2 is
		// reported as a cancel.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if (resp.errCode == 0) {
				showProgressDialog("充值中，请稍候...");
				doQueryPoint(true);
			} else if (resp.errCode == -2){
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A stored username counts as logged in. Without one, the payment controls are hidden and
		// the login link is shown.
		if (PrefUtil.getUsername(mContext) != null) {
			payControlLayout.setVisibility(View.VISIBLE);
			toLoginTextView.setVisibility(View.GONE);
			setPointShow(PrefUtil.getPoints(this));
		} else {
			payControlLayout.setVisibility(View.GONE);
			toLoginTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes `infoBean` from the worker thread before posting, so the handler and adapter see the
	 * loaded list. A null result means no response and is reported as a timeout.
	 */
	private void doGetPriceInfo() {
		showProgressDialog("请求中，请稍候...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				infoBean = loadManager.getPriceInfoBean();
				if (infoBean == null) {
					myHandler.sendEmptyMessage(MSG_NULL);
				} else if (infoBean.getCode() == 0) {
					myHandler.sendEmptyMessage(0);
				} else {
					myHandler.obtainMessage(1, infoBean.getMsg()).sendToTarget();
				}
			}
		})
		.start();
	}
	
	/**
	 * The money and points come from the selected tier. On success the handler passes the order's
	 * info string to `pay_zhifubao`.
	 */
	private void doGetPayInfo(final int money, final int jifen) {
		showProgressDialog("连接中，请稍候...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				PayInfoBean bean = loadManager.getPayInfoBean("01", money, jifen); // 01表示 支付宝手机端
				if (bean == null) {
					myHandler.obtainMessage(MSG_GET_PAYINFO_ERROR, "连接超时").sendToTarget();
				} else if (bean.getCode() == 0) {
					// Recorded only when the server accepted the order, so that statistics are
					// sent only for real orders.
					recordMoney = money;
					myHandler.obtainMessage(MSG_GET_PAYINFO_NORMAL, bean).sendToTarget();
				} else {
					myHandler.obtainMessage(MSG_GET_PAYINFO_ERROR, bean.getMsg()).sendToTarget();
				}
			}
		})
		.start();

	}

	/**
	 * With `paySuccess` true, the thread posts countdown steps at 1, 2 and 3 seconds and sleeps
	 * 3.5 seconds before querying. The query therefore runs after the countdown, giving the server
	 * time to credit the points. With false, the balance is queried at once.
	 */
	private void doQueryPoint(boolean paySuccess) {
		if (paySuccess) {
			showProgressDialog("充值中，请稍候...");
			
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					
					// 分三个阶段 显示动画 给玩家的体验
					myHandler.sendEmptyMessageDelayed(MSG_DIALOG_TIME_SECOND_01, 1000);
					myHandler.sendEmptyMessageDelayed(MSG_DIALOG_TIME_SECOND_02, 2000);
					myHandler.sendEmptyMessageDelayed(MSG_DIALOG_TIME_SECOND_03, 3000); 
					
		        	try {
						Thread.sleep(3500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        	
					QueryPointBean bean = loadManager.getQueryPointBean();
					if (bean == null) {
						myHandler.obtainMessage(MSG_ADD_POINT_NULL).sendToTarget();
					} else if (bean.getCode() == 0) {
						myHandler.obtainMessage(MSG_ADD_POINT_NORMAL, bean).sendToTarget();
					} else {
						myHandler.obtainMessage(MSG_ADD_POINT_NULL).sendToTarget();
					}
				}
			})
			.start();
			
			// Sends the recorded amount to the statistics call on its own thread and clears it, so
			// a later refresh does not count the same order twice.
			try {
				if (recordMoney > 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							loadManager.getTongjiBean("pagefour", recordMoney);
							recordMoney = 0;
						}
					})
					.start();
				}
			} catch (Exception e) {
			}
			
		} else {
			// Manual refresh: the worker saves the points itself, and `MSG_QUERY_POINT_SUCCESS`
			// then reads them back from preferences.
			showProgressDialog("积分刷新中，请稍候...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					QueryPointBean bean = loadManager.getQueryPointBean();
					if (bean != null && bean.getCode() == 0) {
						PrefUtil.savePoints(mContext, bean.getCountPoints());
						myHandler.obtainMessage(MSG_QUERY_POINT_SUCCESS).sendToTarget();
					} else {
						myHandler.obtainMessage(MSG_QUERY_POINT_FAILED).sendToTarget();
					}
				}
			})
			.start();
		}
	}
	
	/**
	 * Shows the balance followed by the unit "积分" (points).
	 */
	private void setPointShow(int point) {
		pointValueTv.setText(point + " 积分");
	}
	
	
	
	/**
	 * 支付宝支付业务
	 * 
	 */
	private static final int SDK_PAY_FLAG = 100;

	/**
	 * `payV2` blocks until the Alipay flow ends, so it runs on its own thread and returns the
	 * result map through `SDK_PAY_FLAG`.
	 */
	public void pay_zhifubao(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(WXPayEntryActivity.this);
				Map<String, String> result = alipay.payV2(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				myHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
	/**
	 * Used both to create the WeChat API object and to register the app with it.
	 */
	public static final String WX_APPID         = "YOUR_WX_APP_ID";
	private IWXAPI api;
	
	/**
	 * 微信支付业务
	 */
	private void pay_weixin(final int money, final int jifen) {
		// Asks the server for a WeChat order. A null result is reported as a timeout, and an order
		// without a pay request posts the server's message as an error.
		showProgressDialog("连接中，请稍候...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				payInfobean = loadManager.getPayInfoBean_wx(money, jifen);
				if (payInfobean == null) { // 连接超时
					myHandler.sendEmptyMessage(MSG_NULL);
				} else {
					if (payInfobean.getPayReq() != null) {
						recordMoney = money;
						myHandler.sendEmptyMessage(MSG_GET_WX_INFO_NORMAL);
					} else {
						myHandler.obtainMessage(MSG_GET_WX_INFO_ERROR, payInfobean.getMsg()).sendToTarget();
					}
				}
			}
		})
		.start();
	}
	
	/**
	 * 积分充值业务
	 */
	private RelativeLayout layoutZhifubao, layoutWeixin;
	private ScrollView mScrollView;
	private PayInfoBean payInfobean;
	private TextView pointValueTv;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {		
		case R.id.points_layout_zhifubao:
			// Both payment buttons need a chosen tier. The tier's price is the money, and
			// `getJifenValue` gives the points.
			if (selectPosition == -1) {
				showToast("请先选择充值金额。");
			} else {
				SaleBean bean = infoBean.getSaleList().get(selectPosition);
				doGetPayInfo(bean.getPrice(), getJifenValue(bean));
			}
			break;
		case R.id.points_layout_weixin:
			// Checked before the tier, so without WeChat installed the user sees only the install
			// prompt.
			if (!api.isWXAppInstalled()) {
				showToast("请先安装微信");
				return;
			}
			if (selectPosition == -1) {
				showToast("请先选择充值金额。");
			} else {
				SaleBean bean = infoBean.getSaleList().get(selectPosition);
				pay_weixin(bean.getPrice(), getJifenValue(bean));
			}
			break;
		case R.id.points_question_qq:
			// `positiveDo` is left empty, so the dialog's confirm button does nothing extra here.
			new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
				}
			}
			.showForgetDialog(getResources().getString(R.string.pay_dialog_tip01), 
						getResources().getString(R.string.pay_dialog_tip02));
			break;
		case R.id.points_question_refresh:
			doQueryPoint(false);
			break;
		case R.id.points_to_login:
			gotoActivity(new Bundle(), LoginActivity.class, false);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Points are price times sale times 50, truncated toward zero; for example price 10 and sale
	 * 1.2 give 10 × 1.2 × 50 = 600 points.
	 */
	private int getJifenValue(SaleBean bean) {
		double price = bean.getPrice();
		double sale = bean.getSale();
		return (int)(1.0 * (price * sale) * 50);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class ViewHolderGridView {
		TextView yuanjiaTv;
		TextView jifenTv;
		TextView moneyTv;
		ImageView zhekouCoverIv;
	}
	
	/**
	 * Compares doubles exactly, so only these literal sale values get a badge. A return of -1
	 * means no badge, both for 1.0 and for any unlisted value; for example 1.25 maps to
	 * `ic_zhekou_11`.
	 */
	public int getZhekouCoverIvResId(double saleValue) {
		if (saleValue == 1.0) return -1;
		else if (saleValue == 1.1) return R.drawable.ic_zhekou_01;
		else if (saleValue == 1.2) return R.drawable.ic_zhekou_02;
		else if (saleValue == 1.3) return R.drawable.ic_zhekou_03;
		else if (saleValue == 1.4) return R.drawable.ic_zhekou_04;
		else if (saleValue == 1.5) return R.drawable.ic_zhekou_05;
		else if (saleValue == 1.6) return R.drawable.ic_zhekou_06;
		else if (saleValue == 1.7) return R.drawable.ic_zhekou_07;
		else if (saleValue == 1.8) return R.drawable.ic_zhekou_08;
		else if (saleValue == 1.9) return R.drawable.ic_zhekou_09;
		else if (saleValue == 2.0) return R.drawable.ic_zhekou_10;
		else if (saleValue == 1.25) return R.drawable.ic_zhekou_11;
		else return -1;
	}
	
	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while the list is missing, so the grid draws nothing until a price load
			// succeeds.
			if (infoBean != null && infoBean.getSaleList() != null) {
				return infoBean.getSaleList().size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderGridView holder = null;
			// Inflates and caches the child views once; a recycled row reuses the holder stored in
			// its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_sale_gridview, parent, false);
				holder = new ViewHolderGridView();
				holder.jifenTv = (TextView) convertView.findViewById(R.id.item_sale_gridview_tv_point);
				holder.moneyTv = (TextView) convertView.findViewById(R.id.item_sale_gridview_tv_money);
				holder.yuanjiaTv = (TextView) convertView.findViewById(R.id.item_sale_gridview_tv_yuanjia);
				holder.zhekouCoverIv = (ImageView) convertView.findViewById(R.id.item_sale_gridview_iv_zhekou);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGridView) convertView.getTag();
			}
			holder.yuanjiaTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
			SaleBean bean = infoBean.getSaleList().get(position);
			double saleValue = bean.getSale();
			int jifenValue = getJifenValue(bean);
			int xianjiaValue = bean.getPrice();
			// The struck-through figure is price times sale, truncated; for example price 10 and
			// sale 1.25 give 12. It is hidden when sale is 1.0.
			int yuanjiaValue = (int)(1.0 * xianjiaValue * saleValue);
			holder.yuanjiaTv.setVisibility(View.VISIBLE);
			if (saleValue == 1.0) holder.yuanjiaTv.setVisibility(View.GONE);
			holder.jifenTv.setText("" + jifenValue + " 积分");
			holder.moneyTv.setText("¥" + xianjiaValue + "元");
			holder.yuanjiaTv.setText("" + yuanjiaValue);
			int zhekouCoverIvResId = getZhekouCoverIvResId(saleValue);
			// Hidden first because rows are recycled; a row that showed a badge before must not
			// keep it when the new tier has none.
			holder.zhekouCoverIv.setVisibility(View.GONE);
			if (zhekouCoverIvResId != -1) {
				holder.zhekouCoverIv.setVisibility(View.VISIBLE);
				holder.zhekouCoverIv.setImageResource(zhekouCoverIvResId);;
			}
			return convertView;
		}
	}
}
