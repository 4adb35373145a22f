package mm.purchasesdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for a billing SDK's purchase dialog: a buy button wired to a PurchaseClickListener,
 * and a line that shows the purchase's answer.
 */
public class PurchaseDialog extends Dialog {
	final Context mContext;
	final OrderData orderData;
	/** Receives the purchase's answer. */
	final Handler payRequest;
	final TextView stateView;
	final Button buyButton;

	public PurchaseDialog(Context context, String orderInfo) {
		super(context);
		mContext = context;
		orderData = new OrderData(orderInfo);
		stateView = new TextView(context);
		buyButton = new Button(context);
		buyButton.setText("购买");
		buyButton.setOnClickListener(new PurchaseClickListener(this));
		payRequest = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				stateView.setText((String) msg.obj);
			}
		};
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(stateView);
		layout.addView(buyButton);
		setTitle(orderInfo);
		setContentView(layout);
	}

	void resetState() {
		stateView.setText("");
	}

	void onButtonClicked(View view) {
	}

	static class OrderData {
		private final String orderInfo;

		OrderData(String orderInfo) {
			this.orderInfo = orderInfo;
		}

		String getOrderInfo() {
			return orderInfo;
		}
	}
}
