/*
 * Lists the programs stored in the local database and lets the user add, edit, delete and send
 * them to a controller. Shared state lives in static fields of C and ServSend. Sending has three
 * steps: show a progress dialog, build the command array in the background through ClsProgramData,
 * then check the connection with ClsCheckScreenArr, whose onConnected callback starts the ServSend
 * service. The built array is cached in ServSend.sCmdSendArr. The add, edit, delete, clear, back
 * and check-toggle handlers null it, so the next send rebuilds it. getDigitClockYearY separately
 * computes where the date, week and time parts of a dynamic clock are drawn.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.bean.ProgramBean;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.item.itemForProgramAdapter;
import com.android.controller.json.font.ClsLocal;
import com.android.controller.tab.main.ClsCheckScreenArr;
import com.android.controller.tab.programEditActs.ClsProgramData;
import com.android.controller.tab.programEditActs.ServSend;
import com.android.controller.template.Template;
import com.android.controller.tools.DBHelper;
import com.android.controller.tools.LogCat;
import com.android.controller.tools.Tools;
import com.android.controller.ui.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/***
 * 编辑节目列表
 *
 */
public class ProgramEditActivity extends Activity {

    private static final String tag = ProgramEditActivity.class.getName();

    itemForProgramAdapter listadapter;
    ListView listview;
    DBHelper dbHelper;
    private ImageButton backButton;
    private TextView cleanButton;
    /**
     * 节目列表title
     */
    private TextView programEditListTitle;
    private TextView programAdded;
    private TextView programSended;

    /**
     * 字库
     */
    public ClsLocal mFonts;

    /**
     * Progress dialog widgets, created fresh on each send click. Handler code 2 dereferences them,
     * and codes 1 and 3 dismiss lDialog, so those messages assume a send has already built the
     * dialog.
     */
    ProgressBar mProgress = null;
    TextView title = null;
    TextView message = null;
    /**
     * Percentage shown by handler code 2. It is set to 1 when a send starts and to 100 when
     * building ends or a timeout is reported.
     */
    public int progress = 0;
    Dialog lDialog = null;
    /**
     * Main-thread handler keyed on msg.what. Code 1 replaces the progress dialog with a message
     * dialog, code 2 refreshes the title and percentage, and code 3 reports a timeout and closes
     * the dialog. Any other code is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
                case 1:
                    bundle = msg.getData();
                    // Without a "msg" string, code 1 does nothing and the progress dialog stays
                    // open.
                    if (bundle != null && bundle.getString("msg") != null) {
                        lDialog.dismiss();

                        CustomDialog dialog = new CustomDialog(ProgramEditActivity.this);
                        dialog.setMessage(bundle.getString("msg"));
                        dialog.show();
                    }
                    return;
                case 2:
                    bundle = msg.getData();
                    if (bundle != null && bundle.getString("msg") != null) {
                        ProgramEditActivity.this.title.setText(bundle.getString("msg"));
                    }
                    ProgramEditActivity.this.mProgress.setProgress(progress);
                    // Example: progress 42 is shown as "42％".
                    ProgramEditActivity.this.message.setText(progress + "％");
                    return;
                case 3:
                    Tools.printLog(ProgramEditActivity.this, "通讯中断，参数设置超时！", Toast.LENGTH_SHORT);
                    progress = 100;
                    lDialog.dismiss();
                    return;
            }
        }
    };

    private View.OnClickListener mLisSend = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Nothing is built when the id set is empty. The clear action deletes from this same
            // set.
            if (C.programIds.size() < 1) {
                Tools.showDialog(ProgramEditActivity.this, "没有节目信息，请添加！");
                return;
            }

            // The dialog is translucent and cannot be cancelled, so it stays up until
            // onPostExecute or handler code 1 or 3 dismisses it.
            lDialog = new Dialog(ProgramEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lDialog.setContentView(R.layout.dialog_progress_view1);
            lDialog.setCancelable(false);
            mProgress = (ProgressBar) lDialog.findViewById(R.id.progress);
            message = (TextView) lDialog.findViewById(R.id.message);
            title = (TextView) lDialog.findViewById(R.id.progress_title);
            title.setText("开始准备要发送的数据");
            lDialog.show();
            progress = 1;

            final LogCat lc = LogCat.getInstance(ProgramEditActivity.this);
            // Building runs off the main thread. An exception is stored in mError rather than
            // thrown, so onPostExecute can report it on the UI thread.
            AsyncTask<Void, Void, Void> as = new AsyncTask<Void, Void, Void>() {
                private Exception mError;

                @Override
                protected Void doInBackground(Void... arg0) {
                    try {
                        // A cached array is reused as-is. It is rebuilt only after one of the list
                        // handlers has nulled it.
                        if (ServSend.sCmdSendArr == null) {
                            ServSend.sCmdSendArr = initSendProgramCmd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(tag, e + ",initSendProgramCmd," + e.getMessage());
                        mError = e;
                    }
                    progress = 1;
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    progress = 100;
                    // Code 2 is queued here and handled after the dismiss below, so it updates a
                    // dialog that is no longer shown.
                    handler.sendEmptyMessage(2);
                    lDialog.dismiss();
                    // Logging stops before the checks below. The send service starts only from
                    // onConnected, after the connection succeeds.
                    lc.stop();
                    // A failed build is reported with its error. A null cache, or a null first or
                    // second row, is reported as exceeding controller capacity. Connecting is then
                    // skipped.
                    if (mError != null) {
                        Tools.showDialog(ProgramEditActivity.this, "准备发送数据失败：" + mError);
                        return;
                    }
                    if (ServSend.sCmdSendArr == null || ServSend.sCmdSendArr[0] == null || ServSend.sCmdSendArr[1] == null) {
                        Tools.showDialog(ProgramEditActivity.this, "准备的数据大小超出控制卡容量，请少发送一些节目再试");
                        return;
                    }
                    // The connection check runs without its own dialog. Only its onConnected
                    // callback continues the send.
                    ClsCheckScreenArr cs = new ClsCheckScreenArr(ProgramEditActivity.this);
                    cs.setOnConnected(onConnectedListener);
                    cs.setShowDlg(false);
                    cs.execute(new Void[]{null});
                }
            };
            // Logging starts before the task runs, so the background build is covered.
            // onPostExecute stops it.
            lc.start();
            as.execute(new Void[0]);
        }
    };

    private ClsCheckScreenArr.OnConnectedListener onConnectedListener = new ClsCheckScreenArr.OnConnectedListener() {
        @Override
        public void onConnected() {
            // The program count is copied into the static field before startService, so the
            // service has it when it starts.
            ServSend.sProgramCnt = mPd.programCnt;
            Intent it = new Intent(ProgramEditActivity.this, ServSend.class);
            startService(it);
        }
    };
    private ClsProgramData mPd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Template.initMe takes the layout id, so the findViewById calls in init run against that
        // layout.
        Template.initMe(this, R.layout.activity_propram_edit);
        Template.setActivityAnimIn(this);

        // Fonts and program data are created once per activity instance. Both are passed to the
        // command build when sending.
        mFonts = new ClsLocal(this);
        mPd = new ClsProgramData();

        // init also runs in onResume, so on first start the list is loaded twice. On return from
        // the add screen it is re-read from the database.
        init();
    }

    @Override
    protected void onDestroy() {
        Template.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        init();
        Template.onResume();
        super.onResume();
    }

    /***
     * 初始化其他控件
     */
    public void init() {
        // 时间类型下拉表
        C.time_type_array = getResources().getStringArray(R.array.time_type_array);
        // 特效下拉选项
        C.special_effects_array = getResources().getStringArray(R.array.special_effects_array);

        // Each init call makes a new DBHelper; the list and delete calls read this field.
        dbHelper = new DBHelper(this);

        programEditListTitle = (TextView) findViewById(R.id.programEditListTitle);
        initList();
        // Sets the same count text that initList has just set.
        programEditListTitle.setText(getString(R.string.program_list) + ":当前有" + C.program_conut + "个节目");

        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the screen drops the cached send array.
                ServSend.sCmdSendArr = null;
                finish();
            }
        });

        cleanButton = (TextView) findViewById(R.id.cleanButton);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServSend.sCmdSendArr = null;
                dlgClear();// 确定框提示(删除所有选中的节目信息)
            }
        });

        programAdded = (TextView) findViewById(R.id.programAdded);
        programAdded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id -1 selects add mode, per the edit handler's comment. The fields below are
                // reset so the add screen starts blank; colour and resid are reset to "0".
                C.programId = -1;

                C.pContent = "";
                C.sizeSp = "";
                C.specialSp = "";
                C.speedSp = "";
                C.fontSp = "";
                C.delayTimeSp = "";
                C.colorSp = "0";
                C.resid = "0";

                ServSend.sCmdSendArr = null;

                Intent intent = new Intent();
                intent.setClass(ProgramEditActivity.this, ProgramAddActivity.class);
                startActivity(intent);
            }
        });

        // 发送节目到控制卡
        programSended = (TextView) findViewById(R.id.programSended);
        programSended.setOnClickListener(mLisSend);
    }

    /***
     * 初始化节目列表控件
     */
    public void initList() {
        // The adapter is rebuilt on each init. Toggling a row's check box drops the cached send
        // array, because the set to send may have changed.
        listadapter = new itemForProgramAdapter();
        listadapter.initMe(this);
        listadapter.onChkChgLis = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ServSend.sCmdSendArr = null;
            }
        };

        // 初始化数据
        C.program_add_flag = true;// 添加
        // The rows are read from the program table. The cached list is cleared, and
        // Template.updateProgramListInfo receives the query result before the adapter is notified.
        List<ProgramBean> pb = dbHelper.queryProgram(dbHelper.getReadableDatabase());// 从表program中获取内容
        C.list_program.clear();// 清除缓存

        C.program_add_flag = true;// 添加
        Template.updateProgramListInfo(this, pb);// 更新数据
        programEditListTitle.setText(getString(R.string.program_list) + ":当前有" + C.program_conut + "个节目");
        listadapter.notifyDataSetChanged();// 更新列表

        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Opening a row for editing drops the cached send array.
                ServSend.sCmdSendArr = null;

                // 当前行
                C.now_program_index = arg2;
                // 当前选中的id
                String pid = C.list_program.get(C.now_program_index).get("id");
                // 进入编辑模式，如果值为-1，添加面板
                // 当前编辑id为pid
                C.programId = Integer.parseInt(pid);

                // Copies each column of the chosen row into the shared C fields. speedSpSelect
                // starts equal to speedSp.
                C.pContent = C.list_program.get(C.now_program_index).get("pContent");
                C.specialSp = C.list_program.get(C.now_program_index).get("pSpecial");
                C.fontSp = C.list_program.get(C.now_program_index).get("pFont");
                C.speedSp = C.list_program.get(C.now_program_index).get("pSpeed");
                C.speedSpSelect = C.speedSp;
                C.sizeSp = C.list_program.get(C.now_program_index).get("pSize");
                C.delayTimeSp = C.list_program.get(C.now_program_index).get("pDelayTime");
                C.colorSp = C.list_program.get(C.now_program_index).get("pColor");
                C.timeStamp = C.list_program.get(C.now_program_index).get("timeStamp");

                Intent intent = new Intent();
                intent.setClass(ProgramEditActivity.this, ProgramAddActivity.class);
                startActivity(intent);
                // Build.VERSION.SDK is a string, so it is parsed. The slide animation is applied
                // only on API level 5 or higher.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
                    // 动画
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        // 列表项长按菜单
        listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu arg0, View arg1, ContextMenu.ContextMenuInfo arg2) {
                // No menu items are added. A long press goes straight to the delete confirmation
                // for the pressed row's id.
                ServSend.sCmdSendArr = null;
                // 获取列表选中的节目项
                C.now_program_index = ((AdapterView.AdapterContextMenuInfo) arg2).position;
                String id = C.list_program.get(C.now_program_index).get("id");

                dlgDelete(id);
            }
        });
        // 填充列表
        listview.setAdapter(listadapter);
    }

    /***
     * 确定框提示(删除所有选中的节目信息)
     */
    private void dlgClear() {
        final CustomDialog dialog = new CustomDialog(ProgramEditActivity.this);
        dialog.setMessage("是否确定删除所有选中节目信息？");
        dialog.setOkButtonMessage("确定");
        dialog.setCancelButtonMessage("取消");
        dialog.setOkButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Each id in the set is deleted one by one, and the set is emptied only after the
                // loop. delete changes C.list_program, not this set, so the loop is not disturbed.
                for (int id : C.programIds) {
                    delete(String.valueOf(id));
                }
                C.programIds.clear();
            }
        });
        dialog.setCancelButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     * 删除指定的节目信息
     *
     * @param programId
     */
    private void delete(String programId) {
        // 将该行在缓存中删除
        HashMap<String, String> curr = null;
        // Linear search of the cached rows by their "id" value; the first match is taken. The
        // database row is deleted even if no cached row matched.
        for (HashMap<String, String> hm : C.list_program) {
            if (hm.get("id").equals(programId)) {
                curr = hm;
                break;
            }
        }
        C.list_program.remove(curr);

        // 执行删除
        dbHelper.deleteProgramById(dbHelper.getReadableDatabase(), programId);
        // 更新列表
        listadapter.notifyDataSetChanged();
        // 更新文字信息
        C.program_conut = String.valueOf(C.list_program.size());
        // 更新标题
        programEditListTitle.setText(getString(R.string.program_list) + ":当前有" + C.program_conut + "个节目");
    }

    /***
     * 确定框提示(删除该节目信息)
     *
     * @param programId
     */
    private void dlgDelete(final String programId) {
        final CustomDialog dialog = new CustomDialog(ProgramEditActivity.this);
        dialog.setMessage("是否确定要删除此条节目信息？");
        dialog.setOkButtonMessage("确定");
        dialog.setCancelButtonMessage("取消");
        dialog.setOkButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                delete(programId);
            }
        });
        dialog.setCancelButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /***
     * 初始化发送到控制卡的节目列表
     *
     * @return 2维发送节目队列
     * @throws Exception
     */
    private byte[][] initSendProgramCmd() throws Exception {
        // Delegates to ClsProgramData. The caller needs non-null rows 0 and 1 of the returned
        // array, or it reports that capacity is exceeded.
        return mPd.initSendProgramCmd(this, mFonts);
    }

    /***
     * 算动态时钟Y座标(住项目分辨率有关)
     *
     * @param timeTypeBean     时钟设置
     * @param paddingAreaHeight 区域内边界
     */
    public void getDigitClockYearY(ProgramTimeTypeBean timeTypeBean, int paddingAreaHeight,
                                   int programBorderPoints, int[] areaBorderPoints, int fqIndex, int[][] programAreaX, int index,
                                   int[][] areaWidthPx, int[] areaClockYearY, int screenWidthPx, int clockAreaWidth, int[] areaClockYearX,
                                   int[] areaClockMonthX, int[] areaClockDayX, int[] clockWeekY, int[] clockWeekX, int[] clockHourY,
                                   int[] clockHourX, int[] clockMinuteX, int[] clockSecondX) {
        // Each result is written to slot 1 of its output array. The X values include a linear row
        // offset: Y times the screen width (doubled when C.screenParaColor is 1), plus the area
        // border. modeTmp holds the gap added between lines.
        int modeTmp = 0;

        // Half of the font size is the width of one single-byte character, and the full size is
        // one Chinese character. Example: font "16" gives 8 and 16. A non-numeric size throws.
        int ywz_size = Integer.parseInt(timeTypeBean.getFontSize()) / 2;
        //中文是点阵是英文的2倍
        int hzz_size = Integer.parseInt(timeTypeBean.getFontSize());

        // Time type "1" gives -1 and "2" gives 0; any other type keeps 1. It is used only when
        // centring the time line with an area border above 1.
        int start_pos_x = 1;
        modeTmp = paddingAreaHeight;
        // 左，居中，右对齐
        if (timeTypeBean.getTimeType().equals("1")) {
            start_pos_x = -1;
        }
        else if (timeTypeBean.getTimeType().equals("2")) {
            start_pos_x = 0;
        }

        int YXB = 0, JPQH = 0;
        int XXB = 0;

        // YXB is the vertical start. XXB includes the program border only if it is above 1 or the
        // area has no border. index must be at least 1, since row index-1 is read.
        YXB = programBorderPoints + areaBorderPoints[fqIndex];
        if (programBorderPoints > 1 || areaBorderPoints[fqIndex] == 0) {
            XXB = programBorderPoints + programAreaX[index - 1][1];
        }
        else {
            XXB = programAreaX[index - 1][1];// 动态时钟占用信息区域,1为区域
        }

        // cx=(动态时钟占用区域宽度总点数-边框点数×2）÷2
        int cx = (areaWidthPx[index - 1][1] - areaBorderPoints[1] * 2) / 2;
        int cy = 0;
        int ls_i = 0;
        cy = paddingAreaHeight;
        // 年，月，日
        if (timeTypeBean.getDateSet().equals("1")) {
            areaClockYearY[1] = YXB + cy;
            if (C.screenParaColor == 1) {
                // Example: Y = 2 and screen width 128 in colour mode 1 give 2 * 128 * 2 = 512
                // before the border is added.
                ls_i = areaClockYearY[1] * screenWidthPx * 2;
            }
            else {
                ls_i = areaClockYearY[1] * screenWidthPx;
            }
            ls_i += areaBorderPoints[fqIndex];

            try {
                if (areaBorderPoints[1] > 1) {
                    // In GBK a Chinese character is 2 bytes and ASCII is 1, so byte count times
                    // half-size is the text width. Example: "yyyy-MM-dd" is 10 bytes; at font 16
                    // that is 80, and in width 96 with no border JPQH = (96 - 80) / 2 = 8. A
                    // failure leaves JPQH at its previous value.
                    JPQH = (clockAreaWidth - areaBorderPoints[1] * 2
                            - timeTypeBean.getDateContent().getBytes("gbk").length * ywz_size) / 2;
                }
                else {
                    JPQH = (clockAreaWidth - timeTypeBean.getDateContent().getBytes("gbk").length * ywz_size) / 2;
                }

            } catch (Exception e) {
            }

            // Offsets step past the earlier digits and separators. With Chinese units, the month
            // follows four digits and one Chinese character. Year-less formats put the year at the
            // bare row offset, and an unmatched format leaves all three X values unchanged.
            if (timeTypeBean.getDateContent().equals("yyyy年MM月dd日")) {
                areaClockYearX[1] = XXB + ls_i + JPQH + (ywz_size * 2);
                areaClockMonthX[1] = XXB + ls_i + JPQH + (ywz_size * 4) + (hzz_size * 1);
                areaClockDayX[1] = XXB + ls_i + JPQH + (ywz_size * 6) + (hzz_size * 2);
            }
            else if (timeTypeBean.getDateContent().equals("yyyy-MM-dd")) {
                areaClockYearX[1] = XXB + ls_i + JPQH + (ywz_size * 2);
                areaClockMonthX[1] = XXB + ls_i + JPQH + (ywz_size * 5);
                areaClockDayX[1] = XXB + ls_i + JPQH + (ywz_size * 8);
            }
            else if (timeTypeBean.getDateContent().equals("MM月dd日")) {
                areaClockYearX[1] = XXB + ls_i + 0;
                areaClockMonthX[1] = XXB + ls_i + JPQH;
                areaClockDayX[1] = XXB + ls_i + JPQH + (ywz_size * 4);
            }
            else if (timeTypeBean.getDateContent().equals("MM-dd")) {
                areaClockYearX[1] = XXB + ls_i + 0;
                areaClockMonthX[1] = XXB + ls_i + JPQH;
                areaClockDayX[1] = XXB + ls_i + JPQH + (ywz_size * 3);
            }

            // Moves down one Chinese-character height plus the padding gap.
            cy = cy + hzz_size + modeTmp;
        }

        // 周几
        if (timeTypeBean.getWeekSet().equals("1")) {
            clockWeekY[1] = YXB + cy;
            if (C.screenParaColor == 1) {
                ls_i = clockWeekY[1] * screenWidthPx * 2;
            }
            else {
                ls_i = clockWeekY[1] * screenWidthPx;
            }
            ls_i += areaBorderPoints[fqIndex];

            int zw = 0;
            try {
                // The week text is centred on cx rather than JPQH. Example: "星期一" is 6 GBK bytes,
                // so at font 16 zw = 6 * 8 / 2 = 24, shifted right by two Chinese widths for that
                // text.
                zw = (timeTypeBean.getWeekContent().getBytes("gbk").length * ywz_size) / 2;
                if (timeTypeBean.getWeekContent().equals("星期一")) {
                    clockWeekX[1] = XXB + ls_i + cx - zw + (hzz_size * 2);
                }
                else {
                    clockWeekX[1] = XXB + ls_i + cx - zw;
                }
            } catch (UnsupportedEncodingException e) {
            }
            cy = cy + hzz_size + modeTmp;
        }

        // 时，分，秒
        if (timeTypeBean.getTimeSet().equals("1")) {
            clockHourY[1] = YXB + cy;
            if (C.screenParaColor == 1) {
                ls_i = clockHourY[1] * screenWidthPx * 2;
            }
            else {
                ls_i = clockHourY[1] * screenWidthPx;
            }
            ls_i += areaBorderPoints[fqIndex];

            try {
                if (areaBorderPoints[1] > 1) {
                    JPQH = (clockAreaWidth - areaBorderPoints[1] * 2
                            - timeTypeBean.getTimeContent().getBytes("gbk").length * ywz_size) / 2 + start_pos_x;
                }
                else {
                    JPQH = (clockAreaWidth - timeTypeBean.getTimeContent().getBytes("gbk").length * ywz_size) / 2;
                }
            } catch (Exception e) {
            }

            if (timeTypeBean.getTimeContent().equals("HH时mm分ss秒")) {
                // Hour and second positions are each shifted one point left in this format only.
                clockHourX[1] = XXB + JPQH + ls_i - 1;
                clockMinuteX[1] = XXB + ls_i + JPQH + (ywz_size * 2) + hzz_size;
                clockSecondX[1] = XXB + ls_i + JPQH + (ywz_size * 4) + (hzz_size * 2) - 1;
            }
            else if (timeTypeBean.getTimeContent().equals("HH:mm:ss")) {
                clockHourX[1] = XXB + ls_i + JPQH;
                clockMinuteX[1] = XXB + ls_i + JPQH + (ywz_size * 3);
                clockSecondX[1] = XXB + ls_i + JPQH + (ywz_size * 6);
            }
            else if (timeTypeBean.getTimeContent().equals("HH时mm分")) {
                clockHourX[1] = XXB + ls_i + JPQH;
                clockMinuteX[1] = XXB + ls_i + JPQH + (ywz_size * 2) + hzz_size;
                clockSecondX[1] = XXB + ls_i + 0;
            }
            else if (timeTypeBean.getTimeContent().equals("HH:mm")) {
                clockHourX[1] = XXB + ls_i + JPQH;
                clockMinuteX[1] = XXB + ls_i + JPQH + (ywz_size * 3);
                clockSecondX[1] = XXB + ls_i + 0;
            }
        }
    }

}
