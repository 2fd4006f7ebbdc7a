/*
 * Creates a new address contact or edits an existing one. If the intent carries a "contact" extra,
 * the form is filled from it and saving updates it; otherwise a new Contact with the custom tag is
 * built and saving adds it. The district is picked in a DistrictPopupWindow. Its result listener
 * shows the name without separators and stores the "province-city-district" form in districtText's
 * tag, and saveContact copies that tag into contact.district. Any request success shows the
 * message and closes the screen. onCreate requests a location, and setLocation uses a location to
 * set the popup's default district.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.request.AddressRequest;
import cc.zendelor.bang.domain.Contact;
import cc.zendelor.bang.domain.Location;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.DistrictPopupWindow;
import cc.zendelor.bang.c.ResultListener2;

public class AddressEditActivity extends BaseActivity {
    /**
     * Displays the district without separators; its tag holds the dash-separated value that is
     * saved.
     */
    TextView districtText;
    private EditText nameEdit;
    private Contact contact;
    private EditText phoneEdit;
    private EditText streetEdit;
    /**
     * Order matters: index 0 is custom, 1 is company and 2 is family, as used in onCreate.
     */
    private ImageView[] tagImages;
    private DistrictPopupWindow districtPopup;
    private Button saveButton;
    private AddressRequest addressRequest;

    /**
     * Selects the image whose id matches and clears the others; an id that matches none leaves all
     * three unselected.
     */
    private void selectTag(int id) {
        for (ImageView iv : tagImages) {
            if (iv.getId() == id) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
        }
    }

    /**
     * Checks name, phone, district and street in that order and shows a toast for the first empty
     * one, so only one message appears per tap. Only when all four are filled does it copy them
     * into contact and send the request.
     */
    private void saveContact() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String district = districtText.getText().toString();
        String street = streetEdit.getText().toString();
        if (StringUtils.isEmpty(name)) {
            BangToast.makeText(this, R.string.contact_name_empty,
                    Toast.LENGTH_SHORT).show();

        } else if (StringUtils.isEmpty(phone)) {
            BangToast.makeText(this,
                    R.string.contact_phone_empty, Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isEmpty(district)) {
            BangToast.makeText(this,
                    R.string.contact_district_empty, Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isEmpty(street)) {
            BangToast.makeText(this,
                    R.string.contact_street_empty, Toast.LENGTH_SHORT)
                    .show();
        } else {
            contact.name = name;
            contact.phone = phone;
            // The tag is saved instead of the shown text because only the tag keeps the
            // separators; for example, the text "PCD" has the tag "P-C-D".
            contact.district = (String) districtText.getTag();
            contact.street = street;
            contact.userId = loginUser.userId;
            loadingDialog.show();
            // A contact with an id already exists and is updated; a new Contact has no id yet and
            // is added.
            if (StringUtils.isNotEmpty(contact.id)) {
                addressRequest.updateContact(contact);
            } else {
                addressRequest.addContact(contact);
            }
        }
    }

    @Override
    protected void initData() {
        addressRequest = new AddressRequest(handler, this);
        tasks.add(addressRequest);
    }

    @Override
    protected void onRequestSuccess(int requestCode, String msg) {
        // Every success finishes the screen, whether it was an add or an update.
        loadingDialog.dismiss();
        BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void setLocation(Location location) {
        super.setLocation(location);
        // A location can be set before the popup exists, so defaults are only pushed once the
        // popup has been created.
        if (districtPopup != null) {
            districtPopup.setDefaultProvince(location.province);
            districtPopup.setDefaultCity(location.city);
            districtPopup.setDefaultDistrict(location.district);
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, String msg) {
        loadingDialog.dismiss();
        BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        if (districtPopup.isShowing()) {
            districtPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The three tag rows each select their image and write the matching tag string into
        // contact straight away; it is sent to the server only on save.
        switch (v.getId()) {
            case R.id.address_edit_tag_custom_layout:
                selectTag(R.id.address_edit_tag_custom_image);
                contact.tag = getString(R.string.contact_tag_custom);
                break;
            case R.id.address_edit_tag_company_layout:
                selectTag(R.id.address_edit_tag_company_image);
                contact.tag = getString(R.string.contact_tag_company);
                break;
            case R.id.address_edit_tag_family_layout:
                selectTag(R.id.address_edit_tag_family_image);
                contact.tag = getString(R.string.contact_tag_family);
                break;
            case R.id.address_edit_district_input:

                if (districtPopup.isShowing()) {
                    districtPopup.dismiss();
                } else {
                    // An existing district is split on "-" and must have at least three parts; for
                    // example, "P-C-D" gives province P, city C and district D.
                    if (contact != null && StringUtils.isNotBlank(contact.district)) {
                        String[] area = contact.district.split("-");
                        districtPopup.setDefaultProvince(area[0]);
                        districtPopup.setDefaultCity(area[1]);
                        districtPopup.setDefaultDistrict(area[2]);
                    } else if (location != null) {
                        districtPopup.setDefaultProvince(location.province);
                        districtPopup.setDefaultCity(location.city);
                        districtPopup.setDefaultDistrict(location.district);
                    }
                    districtPopup.showAtLocation(contentView,
                            Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.address_edit_save_button:
                saveContact();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_address_edit);
        districtPopup = new DistrictPopupWindow(this);
        districtPopup.setResultListener(new DistrictResultListener(this));
        nameEdit = (EditText) findViewById(R.id.address_edit_name_input);
        saveButton = (Button) findViewById(R.id.address_edit_save_button);
        phoneEdit = (EditText) findViewById(R.id.address_edit_phone_input);
        streetEdit = (EditText) findViewById(R.id.address_edit_street_input);
        districtText = (TextView) findViewById(R.id.address_edit_district_input);
        tagImages = new ImageView[]{(ImageView) findViewById(R.id.address_edit_tag_custom_image),
                (ImageView) findViewById(R.id.address_edit_tag_company_image),
                (ImageView) findViewById(R.id.address_edit_tag_family_image)};
        // The extra decides the mode: present means edit, absent means new.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        if (contact != null) {
            header.titleText
                    .setText(R.string.address_edit);
            AnalyticsTracker.getInstance()
                    .trackScreenById(R.string.address_edit);
            // Any tag other than custom or company, including null, selects the family image.
            if (getString(R.string.contact_tag_custom).equals(contact.tag)) {
                tagImages[0].setSelected(true);
            } else if (getString(R.string.contact_tag_company).equals(contact.tag)) {
                tagImages[1].setSelected(true);
            } else {
                tagImages[2].setSelected(true);
            }
            nameEdit.setText(contact.name);
            phoneEdit.setText(contact.phone);
            // The stored value "P-C-D" is shown as "PCD", and the tag keeps the dashed form so an
            // unchanged district saves as it was.
            districtText.setText(contact.district.replaceAll("-", ""));
            districtText.setTag(contact.district);
            streetEdit.setText(contact.street);
            saveButton.setText(R.string.contact_save_edit);
        } else {
            // A new contact starts with the custom tag so that it matches tagImages[0], selected
            // on the next line.
            contact = new Contact();
            contact.tag = getString(R.string.contact_tag_custom);
            tagImages[0].setSelected(true);
            header.titleText
                    .setText(R.string.address_new);
            AnalyticsTracker.getInstance()
                    .trackScreenById(R.string.address_new);
            saveButton.setText(R.string.contact_save_new);
        }
        // Runs in both modes; the setLocation override above is what applies a location to the
        // popup.
        userManager.requestLocation();
    }

    /**
     * 选定省市区：显示时去掉分隔，保存用的 "省-市-区" 放在 tag 中
     */
    static class DistrictResultListener implements ResultListener2<Location> {
        /**
         * Holds the activity strongly for as long as the popup keeps this listener.
         */
        private final AddressEditActivity activity;

        DistrictResultListener(AddressEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnResult(Location location) {
            activity.districtText.setText(location.province + location.city + location.district);
            activity.districtText.setTag(location.province + "-" + location.city + "-" + location.district);
        }
    }
}
