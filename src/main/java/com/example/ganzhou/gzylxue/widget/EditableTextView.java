/*
 * Fill-in-the-blank text view. setData takes the text and the character ranges of the blanks; it
 * colours, underlines and makes each range clickable, and records an empty answer for each one.
 * Tapping a blank opens a bottom PopupWindow holding an EditText. Confirming writes the answer
 * into the answers list, replaces that range in the shared SpannableStringBuilder, and shifts the
 * stored ranges so later blanks still point at their text. setData must be called before any blank
 * can be tapped, and the ranges must be in ascending, non-overlapping order for the shifting to
 * stay correct.
 */
package com.example.ganzhou.gzylxue.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.mvp.ui.entity.RangBean;
import com.example.ganzhou.gzylxue.utils.KeyBoardUtils;
import com.example.ganzhou.gzylxue.utils.LogsUtils;

import java.util.ArrayList;

/**
 * TextView修改部分内容，(仅限下划线的突出显示的部分进行编辑)
 * Description: <TextView修改部分内容>
 */
public class EditableTextView extends AppCompatTextView {
    // 布局
    private TextView mView;

    // 软键盘高度
    private int softInputHeight;

    // PopupWindow 输入框布局
    private PopupWindow popupWindow;

    // InputView 中的输入框
    private EditText input;

    // InputView 中的确定按钮
    private TextView sure;

    // 答案集合
    private ArrayList<String> answers;

    // 答案的位置
    private ArrayList<RangBean> ranges;

    // 答案的占位符处理
    private SpannableStringBuilder ssb;

    /**
     * Optional; it is notified after each confirmed edit.
     */
    private AnswerCallBack answerCallBack;

    /**
     * Returns the live list with one entry per blank in range order, "" for a blank that is
     * unanswered or was cleared.
     */
    public ArrayList<String> getAnswers() {
        return answers;
    }

    public void setAnswerCallBack(AnswerCallBack answerCallBack){
        this.answerCallBack = answerCallBack;
    }

    public interface AnswerCallBack{
        void onAnswerCallBack(String answer);
    }


    public EditableTextView(Context context) {
        super(context);
        init();
    }

    public EditableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mView = this;

        // 答案集合
        answers = new ArrayList<>();
        // 答案的位置
        ranges = new ArrayList<>();
        ssb = new SpannableStringBuilder();

        //获取屏幕高度 通过Activity
        WindowManager wm = (WindowManager)getContext().
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // A third of the screen height; the layout listener compares content-height changes
        // against this to detect the soft keyboard.
        softInputHeight = dm.heightPixels/3;

        //加载 InputView
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_input,null);
        input = view.findViewById(R.id.view_input_et);
         sure = view.findViewById(R.id.view_input_btn);

        // The popup is focusable so its EditText can take keyboard input, and it resizes with the
        // soft keyboard.
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可获取焦点
        popupWindow.setFocusable(true);
        // 软键盘弹出时调整布局
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹窗外可点击
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the transparent background, this lets a touch outside the popup dismiss
        // it.
        popupWindow.setOutsideTouchable(true);

        KeyBoardUtils.showKeyBoard(this);//显示键盘
    }

    public void setData(String text,ArrayList<RangBean> rangs){
        // On invalid input the method returns early, so the previously shown text, ranges and
        // answers stay unchanged.
        if(TextUtils.isEmpty(text) || rangs == null || rangs.size() <=0){
            LogsUtils.e("参数不能为空");
            return;
        }

        ssb.clear();
        ssb.append(text);
        ranges.clear();
        // The list is new, but it holds the caller's RangBean objects, which the confirm handler
        // shifts in place.
        ranges.addAll(rangs);
        answers.clear();

        // Each blank gets three spans over the same exclusive range: colour, click and underline.
        for(int i = 0;i<rangs.size();i++){
            RangBean range = rangs.get(i);

            // 设置绿色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4DB6AC"));
            ssb.setSpan(colorSpan,range.getStart(),range.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置点击事件
            ClickableSpan clickableSpan = new MyClickableSpan(i);
            ssb.setSpan(clickableSpan,range.getStart(),range.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置下划线
            UnderlineSpan underlineSpan = new UnderlineSpan();
            ssb.setSpan(underlineSpan,range.getStart(),range.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Keeps answers index-aligned with ranges and with each span's index.
            answers.add("");
        }

        // 设置TextView可点击
        setMovementMethod(LinkMovementMethod.getInstance());
        // The LinkMovementMethod set just above is what routes taps to the ClickableSpans.
        setText(ssb);
    }


    /**
     * 点击事件
     */
    public class MyClickableSpan extends ClickableSpan{
        /**
         * Fixed when setData creates the span; it indexes both answers and ranges.
         */
        private int index;//占位符的第几个位置
        MyClickableSpan(int position){
            this.index = position;
        }

        @Override
        public void onClick(@NonNull View widget) {

            // Pre-fills the popup with this blank's current answer and puts the cursor at the end.
            input.setText(answers.get(index));//设置文字
            input.setSelection(input.length());//设置光标位置
            KeyBoardUtils.showKeyBoard(mView);//显示键盘
            popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);//显示弹窗

            // 点击确定,关闭弹窗，
            sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener is replaced on every span tap, so confirming always applies to
                    // the index of the blank tapped last.
                    String answer = input.getText().toString();
                    // 改变编辑的位置内容
                    answers.set(index,answer);

                    // An empty answer is stored as "" but shown as an eight-underscore
                    // placeholder, so the blank keeps a visible width.
                    if(TextUtils.isEmpty(answer)){
                        answers.set(index,"");
                        answer = "________";
                    }

                    // TextView上的内容变长还是变短
                    RangBean range = ranges.get(index);
                    ssb.replace(range.getStart(),range.getEnd(),answer);
                    // Example: blank 10..18 (8 chars) and answer "cat" gives length 5; this blank
                    // becomes 10..13, and a later blank at 30..38 moves to 25..33. A longer answer
                    // gives a negative length and shifts later blanks right.
                    int length = range.getEnd() - range.getStart() - answer.length();

                    // Only the ranges from this index onward are adjusted, which holds only if
                    // later blanks sit after this one in the text.
                    for(int i = index; i < ranges.size(); i++){
                        RangBean r = ranges.get(i);
                        if(i != index){
                            r.setStart(r.getStart()-length);
                        }
                        r.setEnd(r.getEnd()-length);
                    }
                    setText(ssb);
                    // The callback receives the displayed text, which is the placeholder when the
                    // input was empty.
                    if(answerCallBack != null){
                        answerCallBack.onAnswerCallBack(answer);
                    }
                    popDismiss();
                }
            });
        }
    }

    // 关闭PopWindow
    private void popDismiss(){
        if(popupWindow != null){
            popupWindow.dismiss();//隐藏弹窗
        }
    }


    /**
     * 初始化软件盘开启关闭状态监听
     */
    private void initSoftListener(){
        // The cast requires this view's context to be an Activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            ((Activity) getContext()).findViewById(android.R.id.content)
                    .addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Zero bottoms are skipped because they occur before the first real layout;
                    // the content view shrinking by more than a third of the screen means the
                    // keyboard opened, and growing by that much means it closed.
                    if(oldBottom != 0 && bottom !=0 &&(oldBottom - bottom) > softInputHeight){

                        onOpenSoftInput();
                    }else if(oldBottom != 0 && bottom !=0 &&(bottom - oldBottom) > softInputHeight){
                        onCloseSoftInput();
                    }
                }
            });
        }
    }

    /*
    *软键盘打开时调用
    */
    private void onOpenSoftInput(){
        LogsUtils.e("软件盘打开");

    }

    /*
    *软键盘关闭时调用
    */
    private void onCloseSoftInput(){
        LogsUtils.e("软件盘关闭");
        // Closing the keyboard also closes a showing input popup.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
    /**
     * dp转换为px
     */
    private int dp2px(float dpVal){
        // Converts density-independent pixels to pixels using the current display density,
        // truncating toward zero.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpVal,getResources().getDisplayMetrics());
    }
}
