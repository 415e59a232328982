/*
 * Constant display labels, read from string resources when the interface is first loaded, plus
 * fixed lists of customer-service and reminder phone numbers.
 */
package app.session;

import com.yhej.yzj.R;

import db.ResourceUtils;

public interface CustomerServiceNumbers {

	String customerServiceNumber = ResourceUtils.getString(R.string.yzj_customer_service_call);

	String[] customerServiceNumbers = new String[] {

			"4000000001", "02100000001",

			"02100000002", "02000000001",

			"02000000002", "02000000003",

			"075500000001", "075500000002",

	};

	String remindNumber = ResourceUtils.getString(R.string.yzj_remind_call);

	String remindNumbers[] = {
			"057100000001",
			"057100000002",
			"057100000003",
	};

}
