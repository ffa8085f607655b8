/*
 * Offers a menu of actions on a recording: rename, delete, batch delete and details. A tap writes
 * a numeric code into the hosting activity's own intent under "type", returns that intent as an OK
 * result and finishes, so the activity that launched it learns which action was chosen from the
 * code.
 */
package me.alvanor.loudalarmclock.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import me.alvanor.alarmclock.R;

/**
 * Class: RecordOperateFragment
 * Package: me.alvanor.loudalarmclock.fragment
 * Description: 录音管理页--操作项(重命名 删除 详情)
 */
public class RecordOperateFragment extends BaseAlarmFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fm_record_operate_dark, container, false);
        getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // bind control
        TextView renameView = root.findViewById(R.id.record_rename);
        TextView deleteView = root.findViewById(R.id.record_delete);
        TextView deleteBatchView = root.findViewById(R.id.record_delete_batch);
        TextView detailView = root.findViewById(R.id.record_detail);
        // set OnClickListener
        renameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        deleteBatchView.setOnClickListener(this);
        detailView.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Codes are 1 rename, 2 delete, 3 batch delete, 4 details; a click on any other view
        // matches no case and leaves the activity open.
        switch (v.getId()) {
            case R.id.record_rename:
                // Writing into the launching intent means any extras it arrived with go back to
                // the caller together with the chosen code.
                getActivity().getIntent().putExtra("type", 1);
                setResultAndFinish();
                break;
            case R.id.record_delete:
                getActivity().getIntent().putExtra("type", 2);
                setResultAndFinish();
                break;
            case R.id.record_delete_batch:
                getActivity().getIntent().putExtra("type", 3);
                setResultAndFinish();
                break;
            case R.id.record_detail:
                getActivity().getIntent().putExtra("type", 4);
                setResultAndFinish();
                break;
        }
    }

    /**
     * setResult is called before finish so the result is attached when the activity closes and
     * reaches the caller.
     */
    private void setResultAndFinish() {
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
        getActivity().finish();
    }
}
