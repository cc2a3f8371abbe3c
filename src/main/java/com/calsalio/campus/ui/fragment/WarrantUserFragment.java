/*
 * Binds a new user to a student id by phone number and name, either typed in or taken from a
 * picked contact. newInstance stores the student id under "id", and initView reads it back. The
 * add button checks that neither field is empty, shows a wait dialog, and subscribes to
 * presenter.bindNewUser: code 0 shows success and pops the fragment, and any other code shows the
 * server message. The contact link starts a contact pick, and onActivityResult keeps the returned
 * Intent in data. It then either reads the contact at once through getContactPhone or, on Android
 * M and later without READ_CONTACTS, requests that permission. In that case
 * onRequestPermissionsResult later reads the saved Intent through getContacts, and both readers
 * fill the name and phone fields with spaces removed from the number.
 */
package com.calsalio.campus.ui.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.campus.R;
import com.calsalio.campus.presenter.iml.InputPresenterIml;
import com.calsalio.campus.ui.iView.BaseView;
import com.calsalio.campus.utils.ToastUtils;
import com.calsalio.campus.widget.GuideBar;
import com.calsalio.campus.widget.WaittingDialog;

import rx.functions.Action1;

/**
 * Desc: 输入手机号码
 */

public class WarrantUserFragment extends BasePresenterFragment<InputPresenterIml> implements BaseView {

    Button phoneAddButton;
    EditText etPhone;
    EditText etName;
    GuideBar guiBar;
    TextView emptyTextView;

    private String studentId;
    private final int WIFI_REQUEST = 1;

    /**
     * Holds the pick result between onActivityResult and the permission callback, which has no
     * Intent of its own.
     */
    private Intent data;
    /**
     * The request code that onRequestPermissionsResult matches to know that the contacts
     * permission was asked for.
     */
    public static int PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    TextView phone_add_tv;

    public static WarrantUserFragment newInstance(String studentId) {
        Bundle bundle = new Bundle();
        WarrantUserFragment warrantUserFragment = new WarrantUserFragment();
        bundle.putString("id", studentId);
        warrantUserFragment.setArguments(bundle);
        return warrantUserFragment;
    }


    @Override
    public void onShowWait(String tipMessage) {
        WaittingDialog.showDialog(getActivity(), tipMessage,false,null);
    }

    @Override
    public void onHideWait() {
        WaittingDialog.dismiss();
    }

    @Override
    protected InputPresenterIml getPresenter() {
        // Each call creates a new presenter rather than returning a shared instance.
        return new InputPresenterIml();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_warrant_user;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phoneAddButton = container.findViewById(R.id.phone_add_button);
        etPhone = container.findViewById(R.id.et_warrant_phone);
        etName = container.findViewById(R.id.et_warrant_name);
        guiBar = container.findViewById(R.id.guideBar);
        emptyTextView = container.findViewById(R.id.empty_textview);
        phone_add_tv = container.findViewById(R.id.phone_add_tv);
        // Expects the arguments set by newInstance; the id is later sent with the bind request.
        studentId = getArguments().getString("id");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        phoneAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("---------------->点击了");
                // Only emptiness is checked here; the number's format is passed on unchanged.
                if (TextUtils.isEmpty(etPhone.getText())) {
                    ToastUtils.show(getActivity(), "手机号码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(etName.getText())) {
                    ToastUtils.show(getActivity(), "姓名不能为空");
                    return;
                }

                // The dialog opened here is closed by either the result callback or the error
                // callback.
                onShowWait(getString(R.string.toast_commit));

                presenter.bindNewUser(studentId, etPhone.getText().toString(), etName.getText().toString()).subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {

                        // The dialog is hidden before the isAdded check, so it closes even when
                        // the fragment has already detached.
                        onHideWait();
                        if (!isAdded()) {
                            return;
                        }
                        // A code of 0 counts as success; any other code shows the message returned
                        // with the result.
                        if (stringApiResult.getCode() == 0) {
                            ToastUtils.show(getActivity(), getString(R.string.toast_commit_success));
                            getFragmentManager().popBackStack();
                        } else {
                            ToastUtils.show(getActivity(), stringApiResult.getMsg());
                        }

                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // The error path hides the dialog and shows the message through the
                        // fragment's handler, and does neither once the fragment is gone.
                        if (isAdded()) {
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    onHideWait();
                                    ToastUtils.show(getActivity(), throwable.getMessage());
                                }
                            });
                        }
                    }
                });

            }
        });

        phone_add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 is the value onActivityResult tests before parsing the picked
                // contact.
                startActivityForResult(intent, 1);
            }
        });

        guiBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }


    /**
     * 监听Activity的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("---------------->点击了111");

        // A result other than RESULT_OK, such as a cancelled pick, skips all parsing and only
        // reaches super.
        if (resultCode == getActivity().RESULT_OK) {
            // Saved even when the permission is missing, so getContacts can read it once the
            // permission is granted.
            this.data = data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                //先确认有没有权限，没有就申请
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                // This only narrows the handling to the contact pick request.
                if (requestCode == 1 && resultCode == getActivity().RESULT_OK) { // 对取得联系人信息返回结果进行解析

                    Uri contactData = data.getData();  // 得到联系人URI
                    Cursor cursor = getActivity().managedQuery(contactData, null, null, null, null); // 得到联系人游标
                    if (cursor != null) {
                        // getContactPhone moves to the first row again itself, so this call only
                        // positions the cursor early.
                        cursor.moveToFirst();
                        getContactPhone(cursor);  //根据Cursor取得联系人信息
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 做出允许申请或者拒绝申请之后的反应，如果允许调用方法读取联系人。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // Only the first grant result is read, since a single permission was requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContacts(data);
            } else {
                ToastUtils.show(getActivity(), "你拒绝了此应用对读取联系人权限的申请！");
            }
        }
    }

    /**
     * @param data 就是选中联系人点击返回时的Intent，里面用Uri.Data保存了联系人信息
     */
    private void getContacts(Intent data) {
        // Reads the name from the picked row, then queries every phone row for that contact's id.
        ContentResolver resolver = getActivity().getContentResolver();
        Uri uri = data.getData();
        Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
        cursor.moveToFirst();
        //查询获取到的联系人姓名
        String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
        //获得联系人的电话号码
        String phoneNum = null;
        //查询获取到的联系人电话号码
        String id = cursor.getString(cursor.getColumnIndex(Phone._ID));
        Cursor phones = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
                new String[]{id}, null);
        // With several numbers, each row overwrites phoneNum, so the last row's number is kept.
        while (phones.moveToNext()) {
            phoneNum = phones.getString(phones.getColumnIndex(Phone.NUMBER));
        }
        etName.setText(name);
        if (phoneNum != null) {
            // Spaces are stripped, so "555 0100" becomes "5550100"; with no number found, the
            // phone field is left as it was.
            etPhone.setText(phoneNum.replaceAll(" ", ""));
        }

    }

    private void getContactPhone(Cursor cursor) {
        // HAS_PHONE_NUMBER is read as a count, and only a value above 0 leads to the number
        // lookup.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        //看是否有联系电话
        int phoneNum = 0;
        // An empty cursor shows a toast and leaves phoneNum at 0, so no lookup runs.
        if (cursor.moveToFirst()) {
            phoneNum = cursor.getInt(phoneColumn);
        } else {
            ToastUtils.show(getActivity(), "号码错误");
        }
        // With no number, phoneResult stays "" and nameResult stays null, so both fields are
        // cleared below.
        String phoneResult = "";
        String nameResult = null;
        if (phoneNum > 0) {
            //获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            nameResult = name;
            String contactId = cursor.getString(idColumn);
            //根据联系人的ID号得到联系人的电话号码的Cursor
            Cursor phones = getActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                    , null
                    , ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?"
                    , new String[]{contactId}
                    , null);
            // Every phone row is walked and the last number wins. The type column is read but does
            // not change which number is kept.
            if (phones.moveToFirst()) {
                while (!phones.isAfterLast()) {
                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phones.getInt(typeindex);
                    String phoneNumber = phones.getString(index);
                    phoneResult = phoneNumber;
                    phones.moveToNext();
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        // The name is written only from this contact lookup, so a contact without a phone number
        // leaves the name field empty.
        etName.setText(nameResult);
        if (phoneResult != null) {
            etPhone.setText(phoneResult.replaceAll(" ", ""));
        }
    }
}
