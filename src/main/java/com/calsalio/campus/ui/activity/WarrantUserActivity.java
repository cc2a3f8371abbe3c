/*
 * A form with name and phone fields that can be filled from the device contacts. The add button
 * opens a contacts picker by explicit class name. onActivityResult reads the picked contact's
 * display name and its _id, then queries that contact's phone rows and writes the results into the
 * two fields. The guide bar's left button closes the screen and the right one shows a toast.
 */
package com.calsalio.campus.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calsalio.campus.R;
import com.calsalio.campus.widget.GuideBar;

public class WarrantUserActivity extends BaseActivity {

    GuideBar guiBar;
    EditText etPhone;
    EditText etName;
    Button phoneAddButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableBarColor(false);
        setContentView(R.layout.fragment_warrant_user);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        guiBar = (GuideBar)findViewById(R.id.guideBar);
        etPhone = (EditText) findViewById(R.id.et_warrant_phone);
        etName = (EditText) findViewById(R.id.et_warrant_name);
        phoneAddButton = (Button) findViewById(R.id.phone_add_button);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        phoneAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("------------------>点击了");
               Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
               // Targets the com.android.contacts picker activity by class name, with request code
               // 1. onActivityResult checks only the result code, not this request code.
               intent.setClassName("com.android.contacts", "com.android.contacts.activities.ContactSelectionActivity");
               try {
                   startActivityForResult(intent, 1);
               } catch (ActivityNotFoundException e) {
                   // No such contacts picker on this device; nothing to open.
               }
            }
        });

        guiBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        guiBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(WarrantUserActivity.this, "邀请", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_warrant_user;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with RESULT_OK is handled, whatever its request code.
        if (resultCode == Activity.RESULT_OK) {
            /** 得到Contacts中的所有信息*/
            ContentResolver reContentResolverol = getContentResolver();

            Uri contactData = data.getData();

            // managedQuery ties the cursor to the activity's lifecycle. Only its first row, the
            // picked contact, is read.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String username = cursor.getString(cursor.getColumnIndex("display_name"));
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));

            // Fetches every phone row for the contact id, passed as a bound argument.
            Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            String usernumber = null;
            while (phone.moveToNext()) {
                // "data1" is the column that holds the number. The loop keeps the last row, so of
                // two numbers the second is shown. With no numbers, usernumber stays null.
                usernumber = phone.getString(phone.getColumnIndex("data1"));
            }

            etName.setText(username);
            etPhone.setText(usernumber);

        }
    }

}
