/*
 * Fills an Address from the form and from two selector fragments, then asks
 * AddressViewModel2.bindCode to save it; the reply on codeLiveData ends the screen. Choosing a
 * region triggers loadTowns, which asks JdAddressViewModel for that district's streets. Only when
 * streets come back does the street row appear, and only then is a street required. Selectors open
 * into R.id.fragment and close only through a code-1 event, which the back key also posts.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.netease.plus.R;
import com.netease.plus.databinding.AddressEditBinding;
import com.netease.plus.fragment.AddressSelectorFragment;
import com.netease.plus.fragment.StreetSelectorFragment;
import com.netease.plus.repository.AddressViewModel2;
import com.netease.plus.repository.JdAddressViewModel;
import com.netease.plus.vo.Address;
import com.netease.plus.vo.JdAddress;
import com.netease.plus.vo.JdAddressReq;

import java.util.regex.Pattern;

/**
 * 新建或编辑收货地址（extra "address" 为要编辑的地址）。所在地区由 AddressSelectorFragment
 * 逐级选出，有街道的地区再由 StreetSelectorFragment 选街道；两个选择器通过
 * AddressViewModel2.postError 回报：1 关闭，2 地区编码，3 地区名称，4 街道编码，5 街道名称。
 * 保存成功后带着地址以 RESULT_OK 返回。
 */
public class EditAddressActivity extends BaseActivity {

    ViewModelProvider.Factory viewModelFactory;

    AddressEditBinding binding;
    private AddressViewModel2 viewModel;
    private JdAddressViewModel jdAddressViewModel;
    private Address address;
    private JdAddress jdAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_address);
        binding.setLifecycleOwner(this);
        binding.setViewModel(this::onBackPressed);
        // A null extra means create mode; the label is chosen before the fallback Address is made
        // so it still reflects that.
        address = (Address) getIntent().getSerializableExtra("address");
        binding.setAreaLabel(address == null ? "新建收货地址" : "编辑收货地址");
        if (address == null) {
            address = new Address();
        }
        binding.setAddress(address);
        // setTown shows the region name and setCity the street name, matching how onSelectorResult
        // updates them later.
        binding.setTown(address.chooseAddr);
        binding.setCity(address.town);

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AddressViewModel2.class);
        jdAddressViewModel = ViewModelProviders.of(this, viewModelFactory).get(JdAddressViewModel.class);
        viewModel.errorLiveData.observe(this, event -> onSelectorResult(event.take()));
        viewModel.messageLiveData.observe(this, message -> toast(message.take()));
        viewModel.codeLiveData.observe(this, result -> {
            // Any non-null value counts as a successful save; the edited address goes back under
            // the same "address" extra it came in with.
            if (result.take() != null) {
                setResult(RESULT_OK, new Intent().putExtra("address", address));
                finish();
            }
        });
        jdAddressViewModel.jdAddressLiveData.observe(this, this::onTownsLoaded);
        jdAddressViewModel.jdAddressResult.observe(this, state -> toast(state.getMsg()));
        // Runs once at start so an existing address that already has a region code shows its
        // street row.
        loadTowns();

        binding.addressSelector.setOnClickListener(v -> showSelector(new AddressSelectorFragment(), "address-selector"));
        binding.streetSelector.setOnClickListener(v -> {
            // Ignored until streets have loaded, because the street selector gets jdAddress as its
            // argument.
            if (jdAddress != null) {
                StreetSelectorFragment fragment = new StreetSelectorFragment();
                Bundle args = new Bundle();
                args.putSerializable("jdAddress", jdAddress);
                fragment.setArguments(args);
                showSelector(fragment, "street-selector");
            }
        });
        binding.saveButton.setOnClickListener(v -> save());
    }

    private void showSelector(Fragment fragment, String tag) {
        // Paired with setDefault(false) when a code-1 event closes the selector; replace keeps at
        // most one selector in the container.
        binding.setDefault(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment, tag).commit();
    }

    /**
     * A null info is ignored. One region choice posts codes 2 and 3, and the code-3 branch calls
     * loadTowns, which reads chooseCode, so code 2 must arrive first. Code 3 also clears the
     * street, so a street chosen under the old region cannot be saved with the new one.
     */
    private void onSelectorResult(AddressViewModel2.ErrorInfo info) {
        if (info == null) {
            return;
        }
        switch (info.code) {
            case 1:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
                binding.setDefault(false);
                break;
            case 2:
                address.chooseCode = info.message;
                break;
            case 3:
                // 换了地区，之前选的街道作废
                address.chooseAddr = info.message;
                address.town = null;
                address.townId = null;
                binding.setTown(info.message);
                binding.setCity(null);
                loadTowns();
                break;
            case 4:
                // Long.valueOf throws on a non-numeric message, so the street selector must post a
                // numeric id.
                address.townId = Long.valueOf(info.message);
                break;
            case 5:
                address.town = info.message;
                binding.setCity(info.message);
                break;
            default:
                break;
        }
    }

    /** 按地区编码 "省-市-区" 查这个区的街道 */
    private void loadTowns() {
        // Clearing jdAddress first hides the street row and drops the street requirement until the
        // new lookup returns streets; an empty code stops here with no request.
        jdAddress = null;
        binding.streetSelector.setVisibility(View.GONE);
        if (TextUtils.isEmpty(address.chooseCode)) {
            return;
        }
        // Example: "1-72-2799" gives province 1, city 72 and district 2799, while a two-part code
        // sends district 0.
        String[] codes = address.chooseCode.split("-");
        JdAddressReq req = new JdAddressReq();
        req.provinceCode = Long.parseLong(codes[0]);
        req.cityCode = Long.parseLong(codes[1]);
        req.districtCode = codes.length > 2 ? Long.parseLong(codes[2]) : 0;
        // Sends the detail last stored on the Address, not the current text in the input field.
        req.addressDetail = address.detailAddr;
        jdAddressViewModel.loadJdAddress(req);
    }

    private void onTownsLoaded(JdAddress loaded) {
        // A null result or an empty townInfoList leaves the row hidden, so the district has no
        // streets and save will not ask for one.
        if (loaded != null && loaded.townInfoList != null && loaded.townInfoList.length > 0) {
            jdAddress = loaded;
            binding.streetSelector.setVisibility(View.VISIBLE);
        }
    }

    private void save() {
        String name = binding.nameInput.getText().toString().trim();
        String mobile = binding.mobileInput.getText().toString().trim();
        String detail = binding.detailInput.getText().toString().trim();
        // Checks run in form order and stop at the first failure, with one toast; fields are
        // written into the address only after all checks pass.
        if (name.isEmpty()) {
            toast("请填写收货人姓名");
        } else if (!Pattern.matches("^1[3456789]\\d{9}$", mobile)) {
            toast("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(address.chooseAddr)) {
            toast("请选择所在地区");
        } else if (jdAddress != null && address.townId == null) {
            toast("请选择街道");
        } else if (detail.isEmpty()) {
            toast("请填写详细地址");
        } else {
            address.realName = name;
            address.mobile = mobile;
            address.detailAddr = detail;
            address.addrDefault = binding.defaultCheck.isChecked() ? 1 : 0;
            viewModel.bindCode(address);
        }
    }

    /**
     * Null text is skipped, so observers can pass messages straight through.
     */
    private void toast(String text) {
        if (text != null) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // 选择器开着时先关选择器
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            viewModel.postError(1, null);
            return;
        }
        super.onBackPressed();
    }
}
