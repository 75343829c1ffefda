/*
 * Builds and shows the app's modal dialogs on a Dialog with the commondialog style. They cover a
 * grid of KetangBang items, an agreement consent, an exit dialog with a rating prompt, warnings
 * and tips, a forgot-password note, listen-write settings and playback settings. Each show method
 * inflates a layout, wires its buttons and applies the day or night palette through setNightStyle
 * (the playback settings dialog colours itself). It then keeps the Dialog in one shared field, so
 * cancel() and setCancelable() act on the most recent one. Confirm buttons pass the Dialog to the
 * abstract positiveDo, and cancel buttons go to negativeDo, which closes by default. Settings
 * dialogs preselect radio buttons from PrefUtil values and write the checked choices back before
 * calling positiveDo.
 */
package com.dormerel.highteach.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.highteach.more.YinsishengmingActivity;
import com.renvonor.englishfour.R;

import java.util.Calendar;

/**
 * Subclasses supply positiveDo. Every show method replaces the dialog field, so one instance
 * drives one visible dialog at a time. Calling cancel() or setCancelable() before any show method
 * dereferences a null field and throws NullPointerException.
 */
public abstract class BuilderDialog {

    private Context mContext;
    /**
     * Button listeners read this field when clicked, not when built, so after a second show call
     * even the first dialog's buttons act on the newer dialog.
     */
    private Dialog dialog;

    public CancelListener getiCancelListener() {
        return iCancelListener;
    }

    public void setiCancelListener(CancelListener iCancelListener) {
        this.iCancelListener = iCancelListener;
    }

    /**
     * Optional. When it is null, the cancel buttons of showXieyiDialog and the five-argument show
     * skip the callback.
     */
    private CancelListener iCancelListener;

    public BuilderDialog(Context aContext) {
        mContext = aContext;
    }

    /**
     * Shows a cancelable grid filled by KetangBangAdapter with one close button that only cancels;
     * this dialog never reaches positiveDo.
     */
    public void showKetangBangDialog(final String unit) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_ketangbang_view, null);
        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setText("关闭");
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        MyGridView gridView = (MyGridView) view.findViewById(R.id.dialog_ketangbang_gridview);

        KetangBangAdapter adapter = new KetangBangAdapter(mContext);
        gridView.setAdapter(adapter);

        setNightStyle(view);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

    }

    public void showXieyiDialog() {

        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_yinsi_shengming, null);

        // The anchor hrefs are keys, not URLs: setLinkClickable matches yinsi and xieyi to pick
        // which document screen to open.
        String tipMsg = "欢迎您使用 [" + mContext.getResources().getString(R.string.app_name) + "]！"
                + "<br>我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，我们依据最新法律法规要求，通过<a  href='yinsi'>" + "《隐私政策》" + "</a>、<a  " +
                "style=\"color:#337FE5;\" href='xieyi'>" + "《用户协议》" + "</a>向您明确信息收集、使用规则，并经您确认同意。";


        TextView tipMsgTextView = (TextView) view.findViewById(R.id.commondialog_tipmsg);
        tipMsgTextView.setText(getClickableHtml(tipMsg));
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
        // links still render coloured but ignore taps.
        tipMsgTextView.setMovementMethod(LinkMovementMethod.getInstance());


        Button cancelBtn = (Button) view.findViewById(R.id.commondialog_cancel);
        // This button does not close the dialog itself. With no listener set, a tap has no visible
        // effect and the non-cancelable dialog stays up.
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (iCancelListener != null) {
                    iCancelListener.doCancel();
                }
            }
        });


        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes first, then hands the same Dialog to positiveDo, which therefore receives
                // an already cancelled dialog.
                dialog.cancel();
                positiveDo(dialog);
            }
        });
        setNightStyle(view);
        dialog.setContentView(view);
        // Back presses and outside taps cannot dismiss it, so the dialog ends only through the two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 处理文字间隙点击
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        // Bounds and flags are read while the URLSpan is still attached. Once getClickableHtml
        // removes it, getSpanStart and getSpanEnd return -1 and getSpanFlags returns 0.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // Dispatches on the href string. The checks are independent ifs, so an href other
                // than xieyi, yinsi, good or bad does nothing.
                String content = urlSpan.getURL();
                //跳转至用户协议
                if (content.equals("xieyi")) {
                    // The target screen gets a title under unitName and a raw resource id under
                    // explainRawId; the yinsi branch below differs only in those two values.
                    Bundle bundle = new Bundle();
                    bundle.putString("unitName", "用户协议");
                    bundle.putInt("explainRawId", R.raw.yonghu_xieyi);
                    Intent intent = new Intent();
                    intent.setClass(mContext, YinsishengmingActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                //跳转至隐私说明
                if (content.equals("yinsi")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("unitName", "隐私政策");
                    bundle.putInt("explainRawId", R.raw.yinsi_shengming);
                    Intent intent = new Intent();
                    intent.setClass(mContext, YinsishengmingActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                // Both rating links do the same thing. They store false for the feedback flag that
                // showExitDialog checks, then open the store page for this app's own package name.
                if (content.equals("good") || content.equals("bad")) {
                    //不再弹窗评分弹窗
                    PrefUtil.save_IS_CLICK_FEEDBACK_DIALOG(mContext, false);
                    Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                    // Activity.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Only the store launch is guarded: on a device with no app for market URIs,
                    // startActivity throws ActivityNotFoundException, which is answered with a
                    // short toast.
                    try {
                        mContext.startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "无法启动应用市场 !", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        };
        // The ClickableSpan reuses the URLSpan's start, end and flags so it covers exactly the
        // same text. The URLSpan is removed once coloured (LinkMovementMethod runs only the first
        // ClickableSpan under the touch), and its URL is read only through the captured reference.
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    //处理文字间隙点击
    private CharSequence getClickableHtml(String content) {

        // Turns the HTML into a clickable CharSequence. The parsed text is copied into a mutable
        // builder so spans can be added and removed. Each anchor then gets a ClickableSpan and a
        // colour span over the same range, and its URLSpan is dropped.
        Spanned spannedHtml = Html.fromHtml(content);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        int len = spannedHtml.length();
        // getSpans returns a new array, so removing spans inside the loop does not disturb the
        // iteration.
        URLSpan[] urlSpans = clickableHtmlBuilder.getSpans(0, len, URLSpan.class);
        for (final URLSpan urlSpan : urlSpans) {
            setLinkClickable(clickableHtmlBuilder, urlSpan);
            // The colour span must be added before removeSpan because its bounds come from the
            // URLSpan. SPAN_EXCLUSIVE_INCLUSIVE extends the colour over text inserted at the
            // span's end.
            clickableHtmlBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.normal_blue_color)),
                    clickableHtmlBuilder.getSpanStart(urlSpan),
                    clickableHtmlBuilder.getSpanEnd(urlSpan),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            clickableHtmlBuilder.removeSpan(urlSpan);
        }
        return clickableHtmlBuilder;
    }

    /*退出 提示评分*/
    public void showExitDialog() {
        // Builds a cancelable exit dialog: confirm closes it and then calls positiveDo, and cancel
        // only closes. The rating message replaces the layout's default text only when all three
        // conditions of the if below hold.
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_exit, null);
        Button cancelBtn = (Button) view.findViewById(R.id.commondialog_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });

        final Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
                positiveDo(dialog);
            }
        });


        Calendar c = Calendar.getInstance();
        //获取当前月份
        int month = c.get(Calendar.MONTH);
        //获取当日
        int day = c.get(Calendar.DATE);
        // Approximates the day of the year with 30-day months and the zero-based Calendar.MONTH.
        // For 5 March: 2*30+5 = 65. If the last prompt was saved as 40, the difference is 25 and
        // the prompt shows; a saved 50 gives 15 and it does not.
        int monthDay = month * 30 + day;
        int monthDiff = monthDay - PrefUtil.get_CLICK_EXIT_DIALOG_MONTH(mContext);
        /*与上次提示相差超过20天，才会重新提示*/
        boolean isChaMonth = monthDiff > 20 || monthDiff < -20;
        // Needs a positive point count and a feedback flag still true. Tapping either rating link
        // stores false for that flag, which fails this check afterwards.
        if (PrefUtil.getPoints(mContext) > 0 && PrefUtil.get_IS_CLICK_FEEDBACK_DIALOG(mContext) && isChaMonth) {

            // Both anchors, good and bad, lead to the same store page through setLinkClickable.
            String tipMsg = "如果您对我们的产品感到满意，期待您的<a  href='good'>" + "五星好评" + "</a>；" +
                    "如果您在使用中觉得产品有某些不足，期待您在评论区给我们<a  style=\"color:#337FE5;\" href='bad'>" + "提出意见" + "</a>。";

            TextView tipMsgTextView = (TextView) view.findViewById(R.id.commondialog_tipmsg);
            tipMsgTextView.setText(getClickableHtml(tipMsg));
            tipMsgTextView.setMovementMethod(LinkMovementMethod.getInstance());
            tipMsgTextView.setGravity(Gravity.LEFT);
            // The day value is saved only when the prompt is actually shown, so the 20-day window
            // counts from the last display, not from the last exit.
            PrefUtil.save_CLICK_EXIT_DIALOG_MONTH(mContext, monthDay);
            // With the prompt shown, the confirm button is relabelled and the title revealed, but
            // its action stays the same: close, then positiveDo.
            okBtn.setText("直接退出");
            view.findViewById(R.id.commondialog_top_title).setVisibility(View.VISIBLE);
        }

        setNightStyle(view);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Single-button warning with red centred text. It does not call setNightStyle, so the other
     * colours come from the layout, and the button only closes.
     */
    public void showWarnDialog(final String tipIntroSpanned, final String okBtnText) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_tip, null);

        TextView tipMessageTextView = (TextView) view.findViewById(R.id.tipdialog_tipmsg);
        tipMessageTextView.setText(tipIntroSpanned);
        tipMessageTextView.setTextColor(mContext.getResources().getColor(R.color.red));
        tipMessageTextView.setGravity(Gravity.CENTER);

        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setText(okBtnText);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows two caller messages plus the string from PrefUtil.get_TEST_TEMP in weixin_tv. The view
     * with id commondialog_cancel is its only button and just closes.
     */
    public void showForgetDialog(final String ok, final String ok02) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_forget_pwd, null);

        TextView commondialog_tipmsg = (TextView) view.findViewById(R.id.commondialog_tipmsg);
        commondialog_tipmsg.setText(ok);

        TextView commondialog_tipmsg02 = (TextView) view.findViewById(R.id.commondialog_tipmsg02);
        commondialog_tipmsg02.setText(ok02);

        String weixin = PrefUtil.get_TEST_TEMP(mContext);
        TextView weixin_tv = (TextView) view.findViewById(R.id.weixin_tv);
        weixin_tv.setText(weixin);

        Button okBtn = (Button) view.findViewById(R.id.commondialog_cancel);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });
        setNightStyle(view);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Generic two-button dialog. Confirm calls positiveDo without closing, so the subclass decides
     * whether to dismiss. Cancel runs negativeDo (close by default) and then the CancelListener,
     * if one is set.
     */
    public void show(final String title, final String tipIntroSpanned, final String okBtnText, final String cancelBtnText, boolean isCenter) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView tipMessageTextView = (TextView) view.findViewById(R.id.commondialog_tipmsg);
        if (isCenter) {
            tipMessageTextView.setGravity(Gravity.CENTER);
        } else {
            tipMessageTextView.setGravity(Gravity.LEFT);
        }

        tipMessageTextView.setText(tipIntroSpanned);
        setNightStyle(view);
        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setText(okBtnText);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                positiveDo(dialog);
            }
        });
        Button cancelBtn = (Button) view.findViewById(R.id.commondialog_cancel);
        cancelBtn.setText(cancelBtnText);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                negativeDo();
                if (iCancelListener != null) {
                    iCancelListener.doCancel();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Listen-write settings. Type 0 shows the first title and any other value the second. The
     * interval and hidden groups are preselected from PrefUtil, and confirm writes the checked
     * buttons back, then calls positiveDo with the dialog still open.
     */
    public void showListenWriteDailogSet(final int type) {
        dialog = new Dialog(mContext, R.style.commondialog);
        final View view = dialog.getLayoutInflater().inflate(R.layout.dialog_listen_write_set, null);

        setNightStyle(view);

        TextView title01 = (TextView) view.findViewById(R.id.dialog_listen_set_title01);
        if (type == 0) {
            title01.setText("单词播放间隔");
        } else {
            title01.setText("单句播放间隔");
        }

        // The stored intervals 2, 4, 6, 8 and 12 map to the five buttons in order. Any other
        // value, say 5, checks the first button, and confirming without a change then saves 2.
        final int jiangeTime = PrefUtil.get_LISTEN_WRITE_JIAN_GE(mContext);

        RadioButton jiangeRadioBtn;
        if (jiangeTime == 2) {
            jiangeRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_jiange01);
        } else if (jiangeTime == 4) {
            jiangeRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_jiange02);
        } else if (jiangeTime == 6) {
            jiangeRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_jiange03);
        } else if (jiangeTime == 8) {
            jiangeRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_jiange04);
        } else if (jiangeTime == 12) {
            jiangeRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_jiange05);
        } else {
            jiangeRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_jiange01);
        }
        jiangeRadioBtn.setChecked(true);


        // Only 0 and 1 are recognised; any other stored value checks the first button, so an
        // unchanged confirm saves 0.
        final int hiddenWordTime = PrefUtil.get_LISTEN_WRITE_HIDDEN(mContext);
        RadioButton hiddenRadioBtn;
        if (hiddenWordTime == 0) {
            hiddenRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_hidden01);
        } else if (hiddenWordTime == 1) {
            hiddenRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_hidden02);
        } else {
            hiddenRadioBtn = (RadioButton) view.findViewById(R.id.listen_write_dialog_hidden01);
        }
        hiddenRadioBtn.setChecked(true);

        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The groups are read at click time so the latest choice is saved. If no button is
                // checked, getCheckedRadioButtonId returns -1, the default branch runs and the
                // stored value stays untouched.
                RadioGroup playPeiyinRadioGroup = (RadioGroup) view.findViewById(R.id.listen_write_dialog_jiange_group);
                int checkedId = playPeiyinRadioGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    case R.id.listen_write_dialog_jiange01:
                        PrefUtil.save_LISTEN_WRITE_JIAN_GE(mContext, 2);
                        break;
                    case R.id.listen_write_dialog_jiange02:
                        PrefUtil.save_LISTEN_WRITE_JIAN_GE(mContext, 4);
                        break;
                    case R.id.listen_write_dialog_jiange03:
                        PrefUtil.save_LISTEN_WRITE_JIAN_GE(mContext, 6);
                        break;
                    case R.id.listen_write_dialog_jiange04:
                        PrefUtil.save_LISTEN_WRITE_JIAN_GE(mContext, 8);
                        break;
                    case R.id.listen_write_dialog_jiange05:
                        PrefUtil.save_LISTEN_WRITE_JIAN_GE(mContext, 12);
                        break;
                    default:
                        break;
                }

                RadioGroup hiddenPeiyinRadioGroup = (RadioGroup) view.findViewById(R.id.listen_write_dialog_hidden_group);
                int checkedId02 = hiddenPeiyinRadioGroup.getCheckedRadioButtonId();
                switch (checkedId02) {
                    case R.id.listen_write_dialog_hidden01:
                        PrefUtil.save_LISTEN_WRITE_HIDDEN(mContext, 0);
                        break;
                    case R.id.listen_write_dialog_hidden02:
                        PrefUtil.save_LISTEN_WRITE_HIDDEN(mContext, 1);
                        break;
                    default:
                        break;
                }
                positiveDo(dialog);
            }
        });

        Button cancelBtn = (Button) view.findViewById(R.id.commondialog_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Goes through negativeDo only; this dialog never calls the CancelListener.
                negativeDo();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Same flow as the five-argument show, except that cancel runs only negativeDo and never the
     * CancelListener.
     */
    public void show(final String title, final String tipIntroSpanned, final String okBtnText, final String cancelBtnText, boolean isCenter, boolean isFontSmall) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView tipMessageTextView = (TextView) view.findViewById(R.id.commondialog_tipmsg);
        if (isCenter) {
            tipMessageTextView.setGravity(Gravity.CENTER);
        } else {
            tipMessageTextView.setGravity(Gravity.LEFT);
        }

        tipMessageTextView.setText(tipIntroSpanned);
        setNightStyle(view);
        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setText(okBtnText);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                positiveDo(dialog);
            }
        });
        Button cancelBtn = (Button) view.findViewById(R.id.commondialog_cancel);
        cancelBtn.setText(cancelBtnText);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                negativeDo();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 听力/词书设置
     */
    public void showPopupWindowSet(final Activity activity, final int type) {
        // The type argument chooses which settings appear and where they are stored. Type 2 hides
        // play style and stop time and uses the listen speed key. Type 0 uses the book play style
        // with three options, and type 1 uses the word play style, hiding the third option and the
        // lianxu tip. Confirm saves the visible groups and calls positiveDo without closing.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_playset, null);

        dialog = new Dialog(mContext, R.style.commondialog);

        final Button okBtn = (Button) view.findViewById(R.id.playdialog_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.playdialog_cancel);
        final View contentLayout = view.findViewById(R.id.dialog_content_layout);

        final View bottomLayout = view.findViewById(R.id.playdialog_bottom);
        final ImageView rowLineImview = (ImageView) view.findViewById(R.id.playdialog_row_line);
        // This layout uses playdialog ids for its buttons, bottom bar and row line, which
        // setNightStyle does not look up, so the palette is applied here. Each null check lets
        // styling continue if a view is absent.
        if (CommonUtil.night(mContext)) {
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
            }
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
            }
            if (okBtn != null) {
                okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if (cancelBtn != null) {
                cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if (rowLineImview != null) {
                rowLineImview.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
            }
            if (okBtn != null) {
                okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if (cancelBtn != null) {
                cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if (rowLineImview != null) {
                rowLineImview.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
            }
        }

        RadioButton fontRadioBtn;
        //单词列示text 字体样式
        int fontSelect = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
        if (fontSelect == 0) {
            fontRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_font01);
        } else if (fontSelect == 1) {
            fontRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_font02);
        } else {
            fontRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_font03);
        }
        fontRadioBtn.setChecked(true);

        RadioButton sizeRadioBtn;
        //单词列示text 字号
        int sizeSelect = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
        if (sizeSelect == Constant.FONT_SIZE_SMALL) {
            sizeRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_size01);
        } else if (sizeSelect == Constant.FONT_SIZE_MIDDLE) {
            sizeRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_size02);
        } else if (sizeSelect == Constant.FONT_SIZE_LARGE) {
            sizeRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_size03);
        } else {
            sizeRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_size04);
        }
        sizeRadioBtn.setChecked(true);
        TextView tipTV = ((TextView) view.findViewById(R.id.dialog_set_tip_tv));
        //播放样式
        if (type == 2) {
            view.findViewById(R.id.dialog_playstyle_layout).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_stop_time_layout).setVisibility(View.GONE);
            tipTV.setText(mContext.getResources().getString(R.string.dailog_set_tip_listen));
        } else {
            tipTV.setText(mContext.getResources().getString(R.string.dailog_set_tip_word_book));
            RadioButton timeRadioBtn;
            //播放延时样式 时间
            int timeSelect = PrefUtil.get_PLAY_STOP_TIME(mContext);
            if (timeSelect == Constant.PLAY_TIME_NO) {
                timeRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_time01);
            } else if (timeSelect == Constant.PLAY_TIME_TEN) {
                timeRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_time02);
            } else if (timeSelect == Constant.PLAY_TIME_TWENTY) {
                timeRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_time03);
            } else {
                timeRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_time04);
            }
            timeRadioBtn.setChecked(true);

            if (type == 0) {
                RadioButton playStyleRadioBtn;
                //播放样式
                int playStyle = PrefUtil.get_PLAY_STYLE_BOOK(mContext);
                if (playStyle == Constant.PLAY_STYLE_LEARN) {
                    playStyleRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_playstyle01);
                } else if (playStyle == Constant.PLAY_STYLE_LOOP) {
                    playStyleRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_playstyle02);
                } else {
                    playStyleRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_playstyle03);
                }
                playStyleRadioBtn.setChecked(true);
            } else if (type == 1) {
                //隐藏连续播放提示
                view.findViewById(R.id.lianxu_play_tip_tv).setVisibility(View.GONE);

                RadioButton playStyleRadioBtn = null;
                //播放样式
                int playStyle = PrefUtil.get_PLAY_STYLE_WORD(mContext);
                if (playStyle == Constant.PLAY_STYLE_LEARN) {
                    playStyleRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_playstyle01);
                } else if (playStyle == Constant.PLAY_STYLE_LOOP) {
                    playStyleRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_playstyle02);
                }
                playStyleRadioBtn.setChecked(true);
                //隐藏单击法读
                ((RadioButton) view.findViewById(R.id.playdialog_playstyle03)).setVisibility(View.GONE);

            }
        }
        // Below API level 23 the speed title and row are hidden, but the speed group is still
        // preselected and saved on confirm.
        if (Build.VERSION.SDK_INT < 23) {
            view.findViewById(R.id.playdialog_speed_title_tv).setVisibility(View.GONE);
            view.findViewById(R.id.playdialog_speed_layout).setVisibility(View.GONE);
        }
        RadioButton speedRadioBtn;
        //播放速度
        float speedIndex;
        // Listening (type 2) keeps its own speed setting, separate from the one shared by types 0
        // and 1.
        if (type == 2) {
            speedIndex = PrefUtil.get_PLAY_SPEED_LISTEN(activity);
        } else {
            speedIndex = PrefUtil.get_PLAY_SPEED_WORD(activity);
        }
        // Exact float comparison works only when the stored speed is exactly one of these
        // constants. Anything else selects 1.0.
        if (speedIndex == Constant.PLAY_SPEED01) {
            speedRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_speed01);
        } else if (speedIndex == Constant.PLAY_SPEED02) {
            speedRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_speed02);
        } else if (speedIndex == Constant.PLAY_SPEED03) {
            speedRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_speed03);
        } else if (speedIndex == Constant.PLAY_SPEED04) {
            speedRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_speed04);
        } else {
            speedRadioBtn = (RadioButton) view.findViewById(R.id.playdialog_speed03);
        }
        speedRadioBtn.setChecked(true);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Font choices are saved as 0, 1 and 2 in button order, the same values the
                // preselection above reads.
                RadioGroup fontRadioGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_font);
                int checkedFontId = fontRadioGroup.getCheckedRadioButtonId();
                switch (checkedFontId) {
                    case R.id.playdialog_font01:
                        PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 0);
                        break;
                    case R.id.playdialog_font02:
                        PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 1);
                        break;
                    case R.id.playdialog_font03:
                        PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 2);
                        break;
                    default:
                        break;
                }

                RadioGroup sizeRadioGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_size);
                int checkedSizeId = sizeRadioGroup.getCheckedRadioButtonId();
                // Sizes are saved as the button indices 0 to 3.
                switch (checkedSizeId) {
                    case R.id.playdialog_size01:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 0);
                        break;
                    case R.id.playdialog_size02:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 1);
                        break;
                    case R.id.playdialog_size03:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 2);
                        break;
                    case R.id.playdialog_size04:
                        PrefUtil.save_PLAY_TEXT_SIZE(mContext, 3);
                        break;
                    default:
                        break;
                }

                // Play style and stop time exist only for types 0 and 1. Type 2 hides both groups,
                // so they are not read or saved.
                if (type != 2) {/*听力没有播放风格,时间*/
                    RadioGroup playStyleRadioGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_play_style);
                    int playStyleRadioGroupId = playStyleRadioGroup.getCheckedRadioButtonId();
                    switch (playStyleRadioGroupId) {
                        case R.id.playdialog_playstyle01:
                            if (type == 0) {
                                PrefUtil.save_PLAY_STYLE_BOOK(mContext, Constant.PLAY_STYLE_LEARN);
                            } else if (type == 1) {
                                PrefUtil.save_PLAY_STYLE_WORD(mContext, Constant.PLAY_STYLE_LEARN);
                            }

                            break;
                        case R.id.playdialog_playstyle02:
                            if (type == 0) {
                                PrefUtil.save_PLAY_STYLE_BOOK(mContext, Constant.PLAY_STYLE_LOOP);
                            } else if (type == 1) {
                                PrefUtil.save_PLAY_STYLE_WORD(mContext, Constant.PLAY_STYLE_LOOP);
                            }
                            break;
                        // The third style button stays visible only for type 0, so this case
                        // writes the book setting.
                        case R.id.playdialog_playstyle03:
                            PrefUtil.save_PLAY_STYLE_BOOK(mContext, Constant.PLAY_STYLE_INROW);
                            break;

                        default:
                            break;
                    }

                    RadioGroup timeRadioGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_time);
                    int checkedTimeId = timeRadioGroup.getCheckedRadioButtonId();
                    switch (checkedTimeId) {
                        case R.id.playdialog_time01:
                            // PLAY_TIME_NO is the value the read path maps to the first time option.
                            PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_NO);
                            break;
                        case R.id.playdialog_time02:
                            PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_TEN);
                            break;
                        case R.id.playdialog_time03:
                            PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_TWENTY);
                            break;
                        case R.id.playdialog_time04:
                            PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_THIRTY);
                            break;
                        default:
                            break;
                    }
                }

                RadioGroup speedRadioGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_speed);
                int checkedSpeedId = speedRadioGroup.getCheckedRadioButtonId();
                // Speeds are saved as the button indices 0 to 3: under the listen key for type 2,
                // under the word key otherwise.
                switch (checkedSpeedId) {
                    case R.id.playdialog_speed01:
                        if (type == 2) {
                            PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 0);
                        } else {
                            PrefUtil.save_PLAY_SPEED_WORD(mContext, 0);
                        }

                        break;
                    case R.id.playdialog_speed02:
                        if (type == 2) {
                            PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 1);
                        } else {
                            PrefUtil.save_PLAY_SPEED_WORD(mContext, 1);
                        }
                        break;
                    case R.id.playdialog_speed03:
                        if (type == 2) {
                            PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 2);
                        } else {
                            PrefUtil.save_PLAY_SPEED_WORD(mContext, 2);
                        }
                        break;
                    case R.id.playdialog_speed04:
                        if (type == 2) {
                            PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 3);
                        } else {
                            PrefUtil.save_PLAY_SPEED_WORD(mContext, 3);
                        }
                        break;
                    default:
                        break;
                }
                positiveDo(dialog);
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes here first, so the dialog is dismissed even if an overriding negativeDo
                // does not close it.
                dialog.cancel();
                negativeDo();
            }
        });

        dialog.setContentView(view);
        // setCancelable is never called here, so Dialog's default applies and back presses can
        // dismiss it.
        dialog.show();
    }

    /**
     * One-button tip: confirm closes the dialog and then passes it to positiveDo.
     */
    public void showTipDialog(final String content, final String okTip) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_tip, null);

        TextView tipMessageTextView = (TextView) view.findViewById(R.id.tipdialog_tipmsg);
        tipMessageTextView.setText(content);

        setNightStyle(view);
        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setText(okTip);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
                positiveDo(dialog);
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows the given text in dialog_show_listen with a close-only button; positiveDo is not
     * reached from here.
     */
    public void showListenYuanwenDialog(final String tipIntroSpanned) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_show_listen, null);

        TextView tipMessageTextView = (TextView) view.findViewById(R.id.commondialog_tipmsg);
        tipMessageTextView.setText(tipIntroSpanned);
        setNightStyle(view);
        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Same layout and flow as showTipDialog: confirm closes, then calls positiveDo with the
     * cancelled dialog.
     */
    public void showTipDialogListener(final String assessContent, final String okTip) {
        dialog = new Dialog(mContext, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_tip, null);

        TextView tipMessageTextView = (TextView) view.findViewById(R.id.tipdialog_tipmsg);
        tipMessageTextView.setText(assessContent);

        setNightStyle(view);
        Button okBtn = (Button) view.findViewById(R.id.commondialog_ok);
        okBtn.setText(okTip);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
                positiveDo(dialog);
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Receives the shared dialog. From both show overloads, showListenWriteDailogSet and
     * showPopupWindowSet it is still open. From showXieyiDialog, showExitDialog, showTipDialog and
     * showTipDialogListener it is already cancelled.
     */
    public abstract void positiveDo(final Dialog aDialog);

    /**
     * By default just closes. An override that should still dismiss must call cancel() or super
     * itself.
     */
    public void negativeDo() {
        cancel();
    }

    /**
     * Acts on the dialog from the latest show call, so a show method must run first.
     */
    public void cancel() {
        dialog.cancel();

    }

    /**
     * Affects only the latest dialog. Calling it after a show method overrides the flag that
     * method set.
     */
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    /**
     * 初始化弹窗颜色
     */
    private void setNightStyle(View contentView) {
        // Looks up the commondialog ids shared by most layouts. A layout without one of them
        // yields null, so every view is checked before styling, and CommonUtil.night chooses the
        // dark or light palette.
        final View contentLayout = contentView.findViewById(R.id.dialog_content_layout);
        final View bottomLayout = contentView.findViewById(R.id.commondialog_bottom_layout);
        TextView tip_tv = (TextView) contentView.findViewById(R.id.commondialog_tipmsg);
        Button okBtn = (Button) contentView.findViewById(R.id.commondialog_ok);
        Button cancleBtn = (Button) contentView.findViewById(R.id.commondialog_cancel);
        final ImageView half_line = contentView.findViewById(R.id.commondialog_row_line);

        if (CommonUtil.night(mContext)) {
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
            }
            if (tip_tv != null) {
                tip_tv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
            }
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
            }
            if (okBtn != null) {
                okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if (cancleBtn != null) {
                cancleBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if (half_line != null) {
                half_line.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            if (tip_tv != null) {
                tip_tv.setTextColor(mContext.getResources().getColor(R.color.text_color_common));
            }
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
            }
            if (okBtn != null) {
                okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if (cancleBtn != null) {
                cancleBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if (half_line != null) {
                half_line.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
            }
        }
    }


    /**
     * Callback for the cancel buttons of showXieyiDialog and the five-argument show, run after
     * negativeDo in the latter.
     */
    public interface CancelListener {
        void doCancel();
    }
}
