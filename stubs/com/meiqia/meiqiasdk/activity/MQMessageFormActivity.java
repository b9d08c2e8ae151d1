// Stand-in for the customer-service chat SDK (not served here): the leave-a-message screen: a title and a
// text field, nothing more.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MQMessageFormActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("留言");
        form.addView(title);
        EditText message = new EditText(this);
        message.setHint("请输入留言内容");
        form.addView(message);
        setContentView(form);
    }
}
