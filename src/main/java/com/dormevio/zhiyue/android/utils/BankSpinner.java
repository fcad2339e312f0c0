/*
 * Backs a bank Spinner with two index-aligned lists: display strings and the matching BankInfoMeta
 * objects, so a selected position maps straight to a bank. Index 0 in both lists is a blank
 * placeholder. The callback's filter returns true to leave a bank out. The displayed strings are
 * bank ids, taken from getId.
 */
package com.dormevio.zhiyue.android.utils;

import android.widget.Spinner;

import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.view.activity.admin.ClipSpinAdapter;

import java.util.ArrayList;
import java.util.List;

public class BankSpinner {
    Spinner bankSpinner;
    List<String> data;
    List<BankInfoMeta> bankList;
    BankCallback callback;

    public BankSpinner(Spinner bankSpinner, List<BankInfoMeta> bankList, BankCallback callback){
        // The callback must be assigned before buildDatas, because buildDatas calls filter on each
        // bank.
        this.callback = callback;
        this.bankSpinner = bankSpinner;
        this.data = buildDatas(bankList);
    }
    public Spinner getBankSpinner() {
        return bankSpinner;
    }

    public String[] getBankArray() {
        return data.toArray(new String[data.size()]);
    }

    public void setAdapter(ClipSpinAdapter adapter){
        bankSpinner.setAdapter(adapter);
    }

    public String getBankId(){
        // Assumes the adapter was built from getBankArray in the same order; position 0 yields the
        // placeholder's id.
        final BankInfoMeta bankInfoMeta = bankList.get(bankSpinner.getSelectedItemPosition());
        return bankInfoMeta.getId();
    }

    private List<String> buildDatas(List<BankInfoMeta> banks){
        List<String> appBanks = new ArrayList<String>(0);
        // bankList is rebuilt here as a side effect, so data and bankList are created together and
        // stay aligned.
        bankList = new ArrayList<BankInfoMeta>(0);

        // 首项为空白占位
        appBanks.add("");
        bankList.add(new BankInfoMeta());
        if(banks != null) {
            for (BankInfoMeta bankInfoMeta : banks) {
                if (!callback.filter(bankInfoMeta)) {
                    appBanks.add(bankInfoMeta.getId());
                    bankList.add(bankInfoMeta);
                }
            }
        }

        return appBanks;
    }
    /**
     * Returns the index of the matching id in bankList, or 0 (the placeholder) for a blank or
     * unknown id. For example, with [placeholder, A, B], "B" gives 2.
     */
    private int findBankPos(String bankId){
        int index = 0;
        if(!StringUtils.isBlank(bankId)){
            for(BankInfoMeta tmpBankInfoMeta : bankList){
                if(StringUtils.equals(tmpBankInfoMeta.getId(), bankId)){
                    return index;
                }
                index ++;
            }
            return 0;
        }
        return index;
    }

    public void setPos(String bankId){
        if(!StringUtils.isBlank(bankId)){
            int pos = findBankPos(bankId);
            if(pos >= 0){
                bankSpinner.setSelection(pos);
            }
        }
    }

    public interface BankCallback{
        public boolean filter(BankInfoMeta bankInfoMeta);
    }
}
