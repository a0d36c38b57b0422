package com.brivanex.mall.blocktrade.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.BasicInformationActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthResultActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.dratetra.mall.common.widgets.DatePickerView;
import com.google.gson.JsonObject;

import java.util.List;

import mallstub.Store;

import org.junit.Test;

public class EnterpriseTest extends IdentityCase {
    private static final int SELECT = com.dratetra.mall.common.R.id.tv_select;

    /** I1: "稍后认证" goes home; a type opens the form with that type's labels. */
    @Test
    public void pickTypeOrLater() {
        signIn("13900000003");
        IdentityAuthenticationActivity auth = launch(IdentityAuthenticationActivity.class);
        click(auth.findViewById(R.id.tv_right));
        assertStarted(HomeActivity.class);
        assertTrue(auth.isFinishing());

        auth = launch(IdentityAuthenticationActivity.class);
        click(auth.findViewById(R.id.rlt_auth_group));
        BasicInformationActivity form = follow(BasicInformationActivity.class);
        assertEquals("*组织名称：", text(form, R.id.tv_identity_business_key));
        assertEquals("13900000003", text(form, R.id.et_identity_tel));
        click(form.findViewById(R.id.et_identity_authentype));
        clickText(popup(), "确定");
        assertEquals("事业单位", text(form, R.id.et_identity_authentype));
    }

    /** I2: a first application with region, long-term dates and three uploaded photos. */
    @Test
    public void submitApplication() throws Exception {
        JsonObject user = signIn("13900000003");
        allowPictures();
        click(launch(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_business));
        BasicInformationActivity form = follow(BasicInformationActivity.class);
        type(form, R.id.edt_identity_name, "王五");
        type(form, R.id.edt_identity_business, "王五商贸有限公司");
        click(form.findViewById(R.id.et_identity_authentype));
        click(popup().findViewById(SELECT));
        type(form, R.id.edt_identity_business_code, "91530100MA6K00009X");
        click(form.findViewById(R.id.et_identity_adress_type));
        for (String place : new String[]{"黑龙江省", "哈尔滨市", "南岗区", "花园街道"}) {
            clickText(form.findViewById(android.R.id.content), place);
        }
        type(form, R.id.et_identity_adress_details, "花园街1号");
        longTerm(form, R.id.et_identity_date, R.id.rlt_start_date);
        type(form, R.id.edt_identity_operator_name, "王五");
        type(form, R.id.et_identity_operator_details, "230100199001010055");
        longTerm(form, R.id.et_identity_operator_times, R.id.rlt_start_operator_date);
        for (int photo : new int[]{R.id.iv_identity_license, R.id.iv_front_card, R.id.iv_reverse_card}) {
            pickPicture(form.findViewById(photo));
        }
        click(form.findViewById(R.id.btn_sure));
        awaitDialog();

        assertEquals("提交成功，请等待平台审核, 是否去首页看看？", dialogText());
        JsonObject e = store().find("enterprises", "buyerUserId", Store.str(user, "buyerUserId"));
        assertEquals("0", Store.str(e, "state"));
        assertEquals("3", Store.str(e, "authenType"));
        assertEquals("100103", Store.str(e, "enterpriseTypeId"));
        assertEquals("黑龙江省-哈尔滨市-南岗区-花园街道", Store.str(e, "enterpriseRegion"));
        assertEquals("", Store.str(e, "enterpriseEndTime"));
        assertEquals("true", Store.str(e, "enterpriseCardIsLongTerm"));
        List<JsonObject> uploads = store().where("uploads", "buyerUserId", Store.str(user, "buyerUserId"));
        assertEquals(3, uploads.size());
        assertTrue(Store.str(e, "enterpriseLicense").endsWith("/upload/" + Store.str(uploads.get(0), "name")));
        click(dialog().findViewById(com.dratetra.mall.common.R.id.btn_pos));
        assertStarted(HomeActivity.class);
    }

    /** I3 from I4: a rejected application is reopened from its result, a new licence photo sent again. */
    @Test
    public void resubmitRejectedApplication() throws Exception {
        signIn("13800100002");
        allowPictures();
        IdentityAuthResultActivity result = launch(IdentityAuthResultActivity.class);
        assertEquals("重新认证", text(result, R.id.btn_auth_result));
        click(result.findViewById(R.id.btn_auth_result));
        click(follow(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_business));
        BasicInformationActivity form = follow(BasicInformationActivity.class);
        assertEquals("哈尔滨钱七贸易有限公司", text(form, R.id.edt_identity_business));
        assertEquals("有限责任公司", text(form, R.id.et_identity_authentype));
        pickPicture(form.findViewById(R.id.iv_identity_license));
        click(form.findViewById(R.id.btn_sure));
        awaitDialog();

        assertEquals("重新提交成功，请等待平台审核, 是否去首页看看？", dialogText());
        JsonObject e = store().find("enterprises", "id", "100003");
        assertEquals("0", Store.str(e, "state"));
        assertFalse(Store.str(e, "enterpriseLicense").endsWith("/upload/100301.png"));
        assertTrue(Store.str(e, "enterpriseCardSide").endsWith("/upload/100302.png"));
    }

    /** The confirm code switches the result screen; the form is read-only while under review or passed. */
    @Test
    public void stateCodesSwitchTheScreens() {
        String[][] cases = {
                {"13800000001", "企业认证已通过", "完成"},
                {"13800100001", "认证审核中", "完成"},
                {"13800100002", "认证失败", "重新认证"},
                {"13900000003", "您还不是企业用户", "去认证"}};
        for (String[] c : cases) {
            signIn(c[0]);
            IdentityAuthResultActivity result = launch(IdentityAuthResultActivity.class);
            assertEquals(c[1], text(result, R.id.tv_auth_result));
            assertEquals(c[2], text(result, R.id.btn_auth_result));
            assertEquals(c[0].equals("13800100001"), result.findViewById(R.id.tv_auth_result_show).isShown());
            assertEquals(c[0].equals("13800100002"), result.findViewById(R.id.tv_auth_fail_reason).isShown());
        }
        click(launch(IdentityAuthResultActivity.class).findViewById(R.id.btn_auth_result));
        assertStarted(IdentityAuthenticationActivity.class);

        for (String phone : new String[]{"13800000001", "13800100001"}) {
            signIn(phone);
            click(launch(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_business));
            assertFalse(follow(BasicInformationActivity.class).findViewById(R.id.btn_sure).isShown());
        }
    }

    /** The form stops at the first empty or wrong field; the end dates must be far enough after the start. */
    @Test
    public void requiredFieldsAndDates() {
        signIn("13900000003");
        click(launch(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_personal));
        BasicInformationActivity form = follow(BasicInformationActivity.class);
        View save = form.findViewById(R.id.btn_sure);
        click(save);
        assertEquals("请输入负责人姓名!", toast());
        type(form, R.id.edt_identity_name, "王五");
        click(save);
        assertEquals("请输入商户名称!", toast());
        type(form, R.id.edt_identity_business, "王五商行");
        click(save);
        assertEquals("请选择商户类型!", toast());
        click(form.findViewById(R.id.et_identity_authentype));
        click(popup().findViewById(SELECT));
        type(form, R.id.edt_identity_business_code, "9153010012345678");
        click(save);
        assertEquals("社会信用代码/组织机构代码填写不正确!", toast());

        click(form.findViewById(R.id.rlt_end_date));
        click(dialog().findViewById(SELECT));
        assertEquals("请选择开始日期!", toast());
        click(form.findViewById(R.id.rlt_start_date));
        click(dialog().findViewById(SELECT));
        click(form.findViewById(R.id.rlt_end_date));
        click(dialog().findViewById(SELECT));
        assertEquals("结束时间要大于开始时间60天以上！", toast());
        assertEquals("", text(form, R.id.tv_end_date));
        click(form.findViewById(R.id.rlt_end_date));
        wheel(dialog().findViewById(com.dratetra.mall.common.R.id.year_pv), 1);
        click(dialog().findViewById(SELECT));
        assertFalse(text(form, R.id.tv_end_date).isEmpty());

        click(form.findViewById(R.id.rlt_start_operator_date));
        click(dialog().findViewById(SELECT));
        click(form.findViewById(R.id.rlt_end_operator_datet));
        wheel(dialog().findViewById(com.dratetra.mall.common.R.id.year_pv), 4);
        click(dialog().findViewById(SELECT));
        assertEquals("结束时间要大于开始时间5年以上！", toast());
        assertEquals("", text(form, R.id.tv_end_operator_date));
        assertTrue(store().where("enterprises", "buyerUserId", "1003").isEmpty());
    }

    /** Picks "长期" for a period, then today as its start. */
    private static void longTerm(BasicInformationActivity form, int period, int start) {
        click(form.findViewById(period));
        wheel((DatePickerView) popup().findViewById(com.dratetra.mall.common.R.id.selectorView), 1);
        click(popup().findViewById(SELECT));
        click(form.findViewById(start));
        click(dialog().findViewById(SELECT));
    }
}
