/*
 * Gives fragments the stored login user, reloaded in onCreate and on every resume, plus a
 * cancelable loading dialog built in onCreate.
 */
package cc.zendelor.bang.base;

import android.app.Activity;
import android.os.Bundle;

import cc.zendelor.bang.R;
import cc.zendelor.bang.bean.LoginUser;
import cc.zendelor.bang.util.GsonUtil;
import cc.zendelor.bang.util.PrefsCache;
import cc.zendelor.bang.view.LoadingDialog;

public abstract class BaseBangFragment extends BaseFragment {


    protected LoadingDialog progressDialog;
    protected LoginUser loginUser;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoginUser();
        initProgressDialog();
    }

    /**
     * Parses the JSON kept under login_user in userCache. An empty value leaves loginUser as it
     * was.
     */
    public void initLoginUser() {
        PrefsCache prefsCache = PrefsCache.getInstance();
        String sp_loginUser = prefsCache.open("userCache").get("login_user", "");
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(sp_loginUser)) {
            loginUser = GsonUtil.fromJson(sp_loginUser, LoginUser.class);
        }
    }

    private void initProgressDialog() {
        // Built on the host activity, which getActivity returns once the fragment is attached, as
        // it is in onCreate.
        progressDialog = new LoadingDialog(getActivity(), R.style.dialog);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onResume() {
        // Reloaded before super.onResume, so loginUser is already fresh when the base resume logic
        // runs.
        initLoginUser();
        super.onResume();
    }

}
