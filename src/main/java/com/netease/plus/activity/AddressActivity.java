/*
 * Address list screen driven by AddressViewModel. onCreate wires the adapter, observes the status,
 * add and update results, and starts the first load. Every load removes the observers from the old
 * addresses LiveData before asking for a reload, then observes the new one, which refills the
 * adapter and shows the create entry. Create and edit open EditAddressActivity, and its RESULT_OK
 * triggers a reload. Default and delete call the view model directly, and defaultId carries the
 * chosen address from the click to the update result.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.netease.plus.R;
import com.netease.plus.address.adapter.AddressAdapter;
import com.netease.plus.databinding.ActivityAddressBinding;
import com.netease.plus.repository.AddressViewModel;
import com.netease.plus.vo.Address;

/**
 * 收货地址：列出、新建、编辑、删除、设为默认。extra "mode" 为 1 时是选地址，
 * 点一条地址就把它以 "address" 交回给打开者。
 */
public class AddressActivity extends BaseActivity implements AddressAdapter.AddressClickListener {
    private static final int REQUEST_EDIT = 1;

    ViewModelProvider.Factory viewModelFactory;

    ActivityAddressBinding binding;
    private AddressViewModel viewModel;
    private AddressAdapter adapter;
    private int mode;
    /** 正在设为默认的地址 id */
    private long defaultId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_address);
        binding.setLifecycleOwner(this);
        binding.setClickHandler(this::onBackPressed);
        // Any value other than 1, including the default 0, means plain management, where item
        // clicks do nothing.
        mode = getIntent().getIntExtra("mode", 0);

        adapter = new AddressAdapter();
        adapter.setListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AddressViewModel.class);
        viewModel.statusMessage.observe(this, message -> {
            String text = message.take();
            // A null from take() shows no toast.
            if (text != null) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        });
        // addAddress 调的是删除接口
        viewModel.addResult.observe(this, result -> {
            if (result.take() != null) {
                loadAddresses();
            }
        });
        // 设默认失败时重新加载，列表回到服务器上的样子
        viewModel.updateResult.observe(this, result -> {
            if (result.take() != null) {
                adapter.setDefaultAddress(defaultId);
            } else {
                loadAddresses();
            }
        });
        loadAddresses();
    }

    /** 每次加载换一个 addresses，旧的观察者先去掉 */
    private void loadAddresses() {
        // Without this, each reload would leave the old LiveData still bound to the adapter.
        viewModel.addresses.removeObservers(this);
        viewModel.loadAddresses();
        // Observing after loadAddresses binds the LiveData it has just put in place; observing
        // before it would stay on the old one.
        viewModel.addresses.observe(this, list -> {
            adapter.setAddresses(list);
            // The create entry is shown only once a list has arrived.
            adapter.setShowCreate(true);
        });
    }

    @Override
    public void onItemClick(View view, Address address) {
        if (mode == 1 && address != null) {
            // Address goes in as a Serializable extra, which ConfirmAddressActivity reads back
            // with getSerializableExtra.
            setResult(RESULT_OK, new Intent().putExtra("address", address));
            finish();
        }
    }

    @Override
    public void onCreateClick(View view) {
        startActivityForResult(new Intent(this, EditAddressActivity.class), REQUEST_EDIT);
    }

    @Override
    public void onDefaultClick(View view, Address address) {
        // 1 marks the current default, so clicking it again sends nothing.
        if (address.addrDefault == 1) {
            return;
        }
        defaultId = address.addrId;
        // The flag is set on the list's own object before the request, so the row already reads as
        // default; a failed update reloads from the server.
        address.addrDefault = 1;
        viewModel.updateAddress(address);
    }

    @Override
    public void onDeleteClick(View view, Address address) {
        viewModel.addAddress(address);
    }

    @Override
    public void onEditClick(View view, Address address) {
        startActivityForResult(new Intent(this, EditAddressActivity.class).putExtra("address", address), REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit returns without RESULT_OK and causes no reload.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            loadAddresses();
        }
    }
}
