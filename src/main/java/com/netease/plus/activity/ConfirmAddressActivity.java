/*
 * Prize address confirmation driven by PrizeViewModel. onCreate reads the order, goods and period
 * extras, observes prizeInfo and confirmResult, and loads the prize through loadPrizeDetail when a
 * period is present or loadPrize otherwise. The prize info fills the binding and preselects its
 * address, and a pick from AddressActivity in select mode replaces it. The confirm button sends
 * the order id and the chosen address id, and a non-null result finishes the screen with
 * RESULT_OK.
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

import com.bumptech.glide.Glide;
import com.netease.plus.R;
import com.netease.plus.databinding.PrizeBinding;
import com.netease.plus.repository.PrizeViewModel;
import com.netease.plus.vo.Address;
import com.netease.plus.vo.ConfirmAddress;

/**
 * 确认奖品的收货地址。extras：奖品订单 "order_id"、商品 "goods_id"；夺宝奖品另有期数
 * "display_period"（大于 0），抽奖奖品没有。点地址栏去 AddressActivity 选地址，确认后返回 RESULT_OK。
 */
public class ConfirmAddressActivity extends BaseActivity {
    private static final int REQUEST_ADDRESS = 1;

    ViewModelProvider.Factory viewModelFactory;

    PrizeBinding binding;
    private PrizeViewModel viewModel;
    private long orderId;
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_confirm_address);
        binding.setLifecycleOwner(this);
        binding.setShowFlag(true);
        binding.setViewModel(this::onBackPressed);
        binding.setSubtitle("确认收货地址");

        orderId = getIntent().getLongExtra("order_id", 0);
        long goodsId = getIntent().getLongExtra("goods_id", 0);
        long period = getIntent().getLongExtra("display_period", 0);
        // A period above 0 marks the 夺宝 case: only then are the rob number and rob pt rows shown,
        // and the rob goods title used.
        int robVisibility = period > 0 ? View.VISIBLE : View.GONE;
        binding.comfirmAddressRobNumberLayout.setVisibility(robVisibility);
        binding.comfirmAddressRobPtLayout.setVisibility(robVisibility);

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(PrizeViewModel.class);
        viewModel.prizeInfo.observe(this, info -> {
            // A null value counts as a failed load; the screen stays open with nothing bound.
            if (info == null) {
                toast("奖品信息加载失败");
                return;
            }
            binding.setPrizeInfo(info);
            // Without prizeBaseInfo the title and picture are left as laid out, but the address is
            // still set.
            if (info.prizeBaseInfo != null) {
                binding.setTitle(period > 0 ? info.prizeBaseInfo.robGoodsTitle : info.prizeBaseInfo.drawLotteryGoodsTitle);
                Glide.with(this).load(info.prizeBaseInfo.thumbnailUrl).into(binding.prizeDetailPic);
            }
            setAddress(info.address);
        });
        viewModel.confirmResult.observe(this, result -> {
            if (result == null) {
                toast("确认失败，请稍后再试");
            } else {
                toast("收货地址已确认");
                setResult(RESULT_OK);
                finish();
            }
        });
        if (period > 0) {
            viewModel.loadPrizeDetail(orderId, goodsId, period);
        } else {
            viewModel.loadPrize(orderId, goodsId);
        }

        binding.confirmAddressLayout.setOnClickListener(v -> startActivityForResult(
                new Intent(this, AddressActivity.class).putExtra("mode", 1), REQUEST_ADDRESS));
        binding.confirmAddressBtn.setOnClickListener(v -> {
            // address stays null when the prize info had none and nothing was picked, so no
            // request is sent.
            if (address == null) {
                toast("请选择收货地址");
                return;
            }
            ConfirmAddress body = new ConfirmAddress();
            body.orderId = orderId;
            body.addressId = address.addrId;
            viewModel.confirmAddress(body);
        });
    }

    private void setAddress(Address address) {
        // The field and the binding are set together, so the confirm button always sends the
        // address shown on screen.
        this.address = address;
        binding.setAddress(address);
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of AddressActivity gives no RESULT_OK, so the current address is kept.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            setAddress((Address) data.getSerializableExtra("address"));
        }
    }
}
