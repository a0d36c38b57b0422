/*
 * Robolectric tests of the enterprise hub and its staff screens. The tests sign in, walk from the
 * hub to the staff list, and then call, disable, rename and delete an employee. Employees are also
 * added with an SMS check and related by phone. Results are checked through toasts, alerts, list
 * rows and the store's users and employees records.
 */
package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.transaction.business.FaceAddEmployeeActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.business.FaceBusinessEmployeeActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.business.FaceBusinessManagementActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.business.FaceRelationEmployeeActivity;

import java.util.List;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The enterprise hub and its staff. */
public class StaffTest extends F2fCase {

    /**
     * An account that is not an enterprise user only gets an alert. The seller then works through
     * one employee until the list is empty.
     */
    @Test
    public void staffListCallRenameDisableDelete() {
        signIn("13800000002");
        launch(FaceBusinessManagementActivity.class);
        assertEquals("您还不是企业用户，请先进行企业认证!", alert());
        signIn(SELLER);
        FaceBusinessManagementActivity hub = launch(FaceBusinessManagementActivity.class);
        shows(View.VISIBLE, () -> hub.findViewById(R.id.brtl_f2f).getVisibility());
        click(hub, R.id.tv_face_employee);
        FaceBusinessEmployeeActivity staff = follow(FaceBusinessEmployeeActivity.class);
        View list = staff.findViewById(R.id.rw_employee);
        shows(List.of("吴十 用户名:wushi 13800160002 启用"), () -> rows(list, R.id.tv_employee_name, R.id.tv_employee_account,
                R.id.tv_employee_call, R.id.tv_employee_status));
        // With CALL_PHONE granted, the call button starts its intent directly. started(null) takes
        // the next started intent of any class.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        click(staff, R.id.tv_employee_call);
        assertEquals("tel: 13800160002", started(null).getDataString());
        // Toggling the status of an enabled employee disables them.
        click(staff, R.id.btv_employee_status);
        assertEquals("已禁用", toast());
        click(staff, R.id.btv_employee_edter);
        enter(popup(), R.id.et_edter_ralename, "吴小十");
        click(popup().findViewById(R.id.tv_edter_confirm));
        afterMillis(800);
        assertEquals("修改成功", toast());
        afterMillis(800);
        // After the rename, the row shows the new name together with the disabled status.
        shows(List.of("吴小十 禁用"), () -> rows(list, R.id.tv_employee_name, R.id.tv_employee_status));
        click(staff, R.id.btv_employee_del);
        confirm();
        assertEquals("删除成功", toast());
        afterMillis(800);
        // Deleting the only employee shows the empty-list view.
        shows(View.VISIBLE, () -> staff.findViewById(R.id.lil_employee_null).getVisibility());
    }

    /** A new user checked by an SMS code, and a user found by phone, become employees. */
    @Test
    public void addAndRelateEmployees() {
        signIn(SELLER);
        FaceAddEmployeeActivity add = launch(FaceAddEmployeeActivity.class);
        type(add, R.id.et_employee_name, "zhengshiyi");
        type(add, R.id.et_employee_ralename, "郑十一");
        type(add, R.id.et_employee_telphone, "13800160003");
        click(add, R.id.tv_employee_getcode);
        assertEquals("验证码已发送", toast());
        // A made-up code is refused first. The code the store recorded for the phone, read through
        // sms.lastCode, is then accepted.
        type(add, R.id.et_employee_code, "1234");
        type(add, R.id.et_employee_pwd, "abc12345678");
        type(add, R.id.et_employee_spwd, "abc12345678");
        click(add, R.id.btv_face_add_employee);
        assertEquals("验证码错误或已失效", toast());
        type(add, R.id.et_employee_code, store().sms.lastCode("13800160003"));
        click(add, R.id.btv_face_add_employee);
        assertEquals("添加成功", toast());

        FaceRelationEmployeeActivity relate = launch(FaceRelationEmployeeActivity.class);
        type(relate, R.id.et_search, "13800000009");
        click(relate, R.id.btn_search);
        // A phone number with no user shows the empty search view.
        assertEquals(View.VISIBLE, relate.findViewById(R.id.ll_walk_search_null).getVisibility());
        type(relate, R.id.et_search, "13900000003");
        click(relate, R.id.btn_search);
        // A found user's account name is filled into the form.
        assertEquals("wangwu", text(relate, R.id.et_employee_name));
        type(relate, R.id.et_employee_ralename, "王五");
        click(relate, R.id.btv_face_add_employee);
        afterMillis(800);
        assertEquals("关联成功", toast());
        // Employee records are matched by yshopBuyerUserId, using the new user's buyerUserId and
        // the fixed id 1003.
        String added = Store.str(store().find("users", "account", "zhengshiyi"), "buyerUserId");
        assertEquals("郑十一 王五", Store.str(store().find("employees", "yshopBuyerUserId", added), "realName") + " "
                + Store.str(store().find("employees", "yshopBuyerUserId", 1003), "realName"));
    }
}
