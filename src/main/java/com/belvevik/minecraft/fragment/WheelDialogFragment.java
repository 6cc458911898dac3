/*
 * Bottom-sheet dialog with a six-slot prize wheel that grants rolls counted per day. The spin
 * button gets a weighted slot from pickRandomSlot and spins the wheel to it. A selected-item click
 * then calls onRewardSelected, which adds rolls to today's counter in PreferenceStore, sets
 * rewardGranted and opens an ActionDialog. That dialog's buttons report back through the
 * DownloadCallback given to the constructor, and the constructor text decides which pair of button
 * handlers is used. addRolls and getRolls are static and need only a Context.
 */
package com.belvevik.minecraft.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvevik.minecraft.action.ActionDialog;
import com.belvevik.minecraft.action.DialogCallback;
import com.belvevik.minecraft.action.DownloadCallback;
import com.belvevik.minecraft.wheelview.ColorItemDrawable;
import com.belvevik.minecraft.wheelview.WheelView;
import com.belvevik.minecraft.wheelview.adapter.AbstractWheelAdapter;
import com.zombieer.minecraft.R;

import core.kit.lib.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class WheelDialogFragment extends BottomSheetDialogFragment {

    WheelView wheelView;
    View spinButton;
    /**
     * Set by onRewardSelected and read when the dialog's positive button is pressed, so it
     * reflects the most recent selection.
     */
    boolean rewardGranted = false;
    /**
     * Must not be null: onRewardSelected calls isEmpty() on it.
     */
    String text = "";

    DownloadCallback listener;

    @SuppressLint("ValidFragment")
    public WheelDialogFragment(String text, DownloadCallback listener) {
        this.text = text;
        this.listener = listener;
    }

    // Rolls are stored per day under a day-month-year key
    public static void addRolls(Context context, int count) {
        // The key is the day of month, zero-based month and year, the day ended by '-' so that
        // no two dates share a key. Each new day starts a new key at 0.
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.DAY_OF_MONTH)).append('-');
        sb.append(calendar.get(Calendar.MONTH));
        sb.append(calendar.get(Calendar.YEAR));
        // Read-modify-write through getRolls: for example, 3 stored plus a count of 2 saves 5
        // under today's key.
        PreferenceStore.put(sb.toString(), getRolls(context) + count, context);
    }

    /**
     * Builds the same key as addRolls and returns 0 when nothing is stored for today. The two key
     * builders must stay identical, or added rolls will not be read back.
     */
    public static int getRolls(Context context) {
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.DAY_OF_MONTH)).append('-');
        sb.append(calendar.get(Calendar.MONTH));
        sb.append(calendar.get(Calendar.YEAR));
        return PreferenceStore.getInt(sb.toString(), context, 0);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.bottom_sheet_vongquay, viewGroup, false);

        this.wheelView = inflate.findViewById(R.id.wheel_view);
        this.spinButton = inflate.findViewById(R.id.btnSpin);
        // The list order fixes the slot numbers 0 to 5 that onRewardSelected and pickRandomSlot
        // use by position, so reordering these labels changes what each slot grants.
        List<String> arrayList = new ArrayList<>();
        arrayList.add("+1 download");
        arrayList.add("Game over");
        arrayList.add("+2 download");
        arrayList.add("Watch video");
        arrayList.add("+5 download");
        arrayList.add("Continue");

        wheelView.setAdapter(new WheelAdapter(arrayList, getActivity()));

        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onWheelItemClick(WheelView wheelView, int position, boolean selected) {
                // Only clicks that report the item as selected grant a reward; other clicks are
                // ignored.
                if (!selected) {
                } else {
                    onRewardSelected(position);
                }
            }
        });
        spinButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                // Only the target slot is chosen here. The reward comes from the item click
                // handler, not from this call.
                wheelView.spinTo(pickRandomSlot());
            }
        });
        return inflate;
    }

    /**
     * Maps the slot to rolls and a message. Slot 0 adds 1, slot 2 adds 2 and slot 4 adds 5, each
     * setting rewardGranted. Slot 3 adds 1 without granting and offers a video. Slots 1 and 5 add
     * nothing and keep the default message. Any other index blanks the message and leaves
     * rewardGranted unchanged.
     */
    public void onRewardSelected(final int reward) {
        String msg = "No reward this time - Watch a video to receive a free foll now!";
        if (reward != 0) {
            if (reward != 1) {
                if (reward == 2) {
                    WheelDialogFragment.addRolls(this.getActivity(), 2);
                    this.rewardGranted = true;
                    msg = "2 free rolls";
                } else if (reward == 3) {
                    WheelDialogFragment.addRolls(this.getActivity(), 1);
                    this.rewardGranted = false;
                    msg = "You receive a mission - watch the video to get free download";
                } else if (reward == 4) {
                    WheelDialogFragment.addRolls(this.getActivity(), 5);
                    this.rewardGranted = true;
                    msg = "5 free rolls";
                } else if (reward != 5) {
                    msg = "";
                } else {
                    this.rewardGranted = false;
                }
            } else {
                this.rewardGranted = false;
            }
        } else {
            WheelDialogFragment.addRolls(this.getActivity(), 1);
            this.rewardGranted = true;
            msg = "Free wheel roll";
        }
        // The Download label appears only after a grant. The no-text branch below overrides it to
        // Yes.
        String buttonText = this.rewardGranted ? "Download" : "Yes";
        DialogCallback listener;

        // With text present and rewardGranted true, the positive button calls dismiss() and then
        // onDownload. Otherwise only slot 3 reacts, calling onWatchVideo.
        if (!this.text.isEmpty()) {
            listener = new DialogCallback() {
                @Override
                public void onNegativeClick() {
                    dismiss();
                }

                @Override
                public void onPositiveClick() {
                    // The field is read at press time rather than captured now, so a later
                    // selection changes what this button does.
                    if (rewardGranted){
                        dismiss();
                        WheelDialogFragment.this.listener.onDownload();
                    } else {
                        // reward is the parameter captured when this dialog was built. For slots 1
                        // and 5 this button neither calls back nor dismisses the sheet.
                        if (reward == 3) {
                            WheelDialogFragment.this.listener.onWatchVideo();
                            dismiss();
                        }
                    }
                }
            };
        } else {
            // Without text, both buttons call onWatchVideo, and only the negative one also calls
            // dismiss().
            listener = new DialogCallback() {
                @Override
                public void onNegativeClick() {
                    WheelDialogFragment.this.listener.onWatchVideo();
                    dismiss();
                }

                @Override
                public void onPositiveClick() {
                    WheelDialogFragment.this.listener.onWatchVideo();
                }
            };
            buttonText = "Yes";
        }
        // The positive label is buttonText and the negative is Close. msg is empty for an index
        // outside 0 to 5.
        ActionDialog.showDialog(getActivity(), buttonText, "Close", "Today's reward", msg, listener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    // Weighted pick of the wheel slot to stop on
    public int pickRandomSlot() {
        // The test holds for 59 of the 100 values (41 to 99), so about 59% of spins land on slot 5
        // or slot 1, split evenly. Otherwise a uniform slot 0 to 5 is drawn and then replaced by 4
        // one time in twenty. Example: slot 4 overall comes out at about 0.41 × (0.05 + 0.95/6) ≈
        // 8.5%, and slot 0 at about 0.41 × 0.95/6 ≈ 6.5%.
        if (new Random().nextInt(100) > 40) {
            return new Random().nextBoolean() ? 5 : 1;
        }
        int nextInt = new Random().nextInt(6);
        return new Random().nextInt(100) < 5 ? 4 : nextInt;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        // Forces the sheet fully expanded each time it is shown, instead of starting at the
        // collapsed peek height.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetBehavior.from(((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return bottomSheetDialog;
    }

    /**
     * Colors each slot by index: 0 to 5 get the six roulette colors, 6 to 10 fixed accent colors,
     * and anything higher purple. With the six labels above, only the roulette colors are used.
     */
    private static class WheelAdapter extends AbstractWheelAdapter<String> {
        private List<String> items;
        private Context context;

        WheelAdapter(List<String> list, Context context) {
            super(list);
            this.items = list;
            this.context = context;
        }

        @Override
        public Drawable getDrawable(int i) {
            String str = this.items.get(i);
            switch (i) {
                case 0:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.item_roulette_1));
                case 1:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.item_roulette_2));
                case 2:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.item_roulette_3));
                case 3:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.item_roulette_4));
                case 4:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.item_roulette_5));
                case 5:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.item_roulette_6));
                case 6:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.deep_orange_a700));
                case 7:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.green_800));
                case 8:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.cyan_a700));
                case 9:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.light_blue_a700));
                case 10:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.indigo_a700));
                default:
                    return new ColorItemDrawable(this.context, str, this.context.getResources().getColor(R.color.purple_a700));
            }
        }
    }
}
