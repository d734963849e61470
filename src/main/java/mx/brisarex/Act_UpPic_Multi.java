/*
 * Collects images from the camera or the media picker into a checkable list of thumbnails, then
 * uploads them one at a time behind a horizontal progress dialog. onClick starts the camera or the
 * picker with a request code from E_ResType. onActivityResult wraps the result in a ClsRes, which
 * decodes the image and keeps only a thumbnail for the list. ClsAdp holds the items in BMs and
 * their check states in IsSelected, keyed by list position. An upload run sets m_ImgCount and
 * m_CurrImgIndex, shows the dialog and calls A_StartUp; m_Start encodes the first remaining item's
 * full image, and m_End removes that item, advances the progress and either closes the dialog or
 * starts the next round.
 */
package mx.brisarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class Act_UpPic_Multi extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    Button m_BtnUpPic;
    String m_CurrCameraFileName;
    ClsAdp m_Adp;
    ListView m_LV;
    /**
     * m_ImgCount is the list size taken when an upload run starts and is also the progress
     * maximum; m_CurrImgIndex counts finished items, and the run ends when the two are equal.
     */
    int m_ImgCount, m_CurrImgIndex;
    ProgressDialog m_PD;
    /**
     * The item m_Start is uploading; m_End removes exactly this object from the list.
     */
    ClsRes m_CurrItem;
    ClsWebServ m_WS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act__up_pic__multi);

        findViewById(R.id.btn_Camera).setOnClickListener(this);
        findViewById(R.id.btn_OpenImgLib).setOnClickListener(this);
        findViewById(R.id.btn_del_sel).setOnClickListener(this);
        m_BtnUpPic = (Button) findViewById(R.id.btn_UpPic);
        // Stays disabled until onActivityResult has added an image.
        m_BtnUpPic.setEnabled(false);
        m_BtnUpPic.setOnClickListener(this);

        m_LV = (ListView) findViewById(R.id.listView_UpImgs);
        m_Adp = new ClsAdp(LayoutInflater.from(this));
        m_LV.setAdapter(m_Adp);
        m_LV.setOnItemClickListener(this);
        if (savedInstanceState != null) {
            m_CurrCameraFileName = savedInstanceState.getString("m_CurrCameraFileName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this activity; onActivityResult needs the name given to it.
        outState.putString("m_CurrCameraFileName", m_CurrCameraFileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture or pick adds nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == E_ResType.Camera.ID) {
                // The camera app writes the full image to the file named in onClick, so this path
                // has to match the EXTRA_OUTPUT given there. m_CurrCameraFileName is set only in
                // onClick, and kept over a recreation by onSaveInstanceState.
                m_Adp.Add(new ClsRes(new File(Environment.getExternalStorageDirectory(), m_CurrCameraFileName).getAbsolutePath(), A_GetSL_Width(), A_GetSL_Height()));
                m_BtnUpPic.setEnabled(true);
            } else if (requestCode == E_ResType.Lib.ID) {
                // The picker returns the chosen image's content Uri in data, and ClsRes decodes it
                // through the content resolver.
                if (data != null) {
                    try {
                        m_Adp.Add(new ClsRes(data.getData(), A_GetSL_Width(), A_GetSL_Height(), this.getContentResolver()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    m_BtnUpPic.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the row's own checkbox and stores the new state under the row position, which
        // getView reads back when the row is redrawn or reused.
        CheckBox _cb = (CheckBox) view.findViewById(R.id.checkBox_ImgUp);
        _cb.toggle();
        m_Adp.IsSelected.put(position, _cb.isChecked());
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (_id == R.id.btn_Camera) {
            Intent _it_Camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Each capture gets a random name, so photos don't overwrite one another; the file
            // goes in the external storage root.
            m_CurrCameraFileName = UUID.randomUUID() + ".jpg";
            _it_Camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), m_CurrCameraFileName)));
            _it_Camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(_it_Camera, E_ResType.Camera.ID);
        } else if (_id == R.id.btn_OpenImgLib) {
            Intent _it_ImgLib = new Intent(Intent.ACTION_PICK, null);
            _it_ImgLib.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(_it_ImgLib, E_ResType.Lib.ID);
        } else if (_id == R.id.btn_UpPic) {
            // Takes the list size now, so items added during the run don't change the count that
            // ends it.
            m_ImgCount = m_Adp.getCount();
            m_CurrImgIndex = 0;
            // ShowPD reads m_ImgCount for the dialog maximum, so the count has to be set first.
            ShowPD();
            A_StartUp(((EditText) findViewById(R.id.editText_Msg)).getText().toString());
        } else if (_id == R.id.btn_del_sel) {
            // Deletes every checked row and clears all checks.
            m_Adp.Del();
        }
    }

    public void SetMax(ProgressDialog vPD) {
        vPD.setMax(m_ImgCount);
    }

    void ShowPD() {
        m_PD = new ProgressDialog(this);
        //实例化
        m_PD.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设置风格为水平进度条
        m_PD.setMessage("正在上传数据");
        //设置提示信息
        m_PD.setTitle("请稍候");
        //设置标题
        m_PD.setCancelable(false);
        //设置是否可以通过点击Back键取消
        m_PD.setMax(m_ImgCount);
        m_PD.show();
    }

    public void A_StartUp(String vMsg) {
    }

    public String A_Up(String vFileName, String vImgBase64) {
        return null;
    }

    /**
     * Thumbnail size handed to each ClsRes; _Rotate passes the two values to extractThumbnail in
     * swapped order.
     */
    public int A_GetSL_Width() {
        return 140;
    }

    public int A_GetSL_Height() {
        return 120;
    }

    protected void m_Start() {
        ByteArrayOutputStream _bs = new ByteArrayOutputStream();
        // Only the first item is read; m_End removes it, so the next round gets the next image.
        // With an empty list nothing is sent and m_CurrItem keeps its previous value.
        if (m_Adp.BMs.size() > 0) {
            m_CurrItem = m_Adp.BMs.get(0);
            try {
                // Decodes the full-size image again from its source, not from the stored
                // thumbnail, and writes it as JPEG at quality 100 into _bs; if getReal throws, an
                // empty byte array is encoded.
                m_CurrItem.getReal(this.getContentResolver()).compress(Bitmap.CompressFormat.JPEG, 100, _bs);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each upload gets a fresh random file name, unrelated to the camera file name.
            String _SN = UUID.randomUUID() + ".jpg";
            String _r = A_Up(_SN, Base64.encodeToString(_bs.toByteArray(), Base64.DEFAULT));
            Log.i("传文件返回", "" + _r);
        }
    }

    protected void m_End() {
        // Deleting rebuilds IsSelected, so every check the user set is cleared after each uploaded
        // item.
        m_Adp.Del(m_CurrItem);
        m_CurrImgIndex++;
        // With 3 images the bar goes 1, 2, 3 and the dialog closes after the third; m_PD must
        // already exist, and only ShowPD creates it.
        m_PD.setProgress(m_CurrImgIndex);
        if (m_CurrImgIndex == m_ImgCount) {
            m_PD.dismiss();
        } else {
            A_StartUp(((EditText) findViewById(R.id.editText_Msg)).getText().toString());
        }
    }

    /**
     * Adapter over BMs. IsSelected holds one entry for each position from 0 to size-1, which
     * getView needs because it unboxes that value.
     */
    class ClsAdp extends BaseAdapter {
        LayoutInflater m_LIF;

        @SuppressLint("UseSparseArrays")
        public ClsAdp(LayoutInflater vLIF) {
            m_LIF = vLIF;
            IsSelected = new HashMap<Integer, Boolean>();
        }

        public ArrayList<ClsRes> BMs = new ArrayList<ClsRes>();
        public HashMap<Integer, Boolean> IsSelected;

        /**
         * Sets every check to false for the current list size; this is needed after removals,
         * because positions shift and old keys would point at the wrong items.
         */
        void _InitSel() {
            IsSelected.clear();
            for (int i = 0; i < BMs.size(); i++) {
                IsSelected.put(i, false);
            }
        }

        public void Add(ClsRes vBM) {
            BMs.add(vBM);
            // The new item is last, so its key is the old size.
            IsSelected.put(BMs.size() - 1, false);
            notifyDataSetChanged();
        }

        /**
         * Collects the checked items first and removes them afterwards, so the stored indexes stay
         * valid while reading. For example, with three rows and row 1 checked, rows 0 and 2 remain
         * as positions 0 and 1, both unchecked.
         */
        public void Del() {
            ArrayList<ClsRes> _dels = new ArrayList<ClsRes>();
            Iterator iter = IsSelected.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Integer key = (Integer) entry.getKey();
                Boolean val = (Boolean) entry.getValue();
                if (val) {
                    _dels.add(BMs.get(key));
                }
            }
            for (ClsRes _bm : _dels) {
                // ClsRes doesn't override equals, so remove matches by identity and takes out
                // exactly that object.
                BMs.remove(_bm);
            }
            _InitSel();
            notifyDataSetChanged();
        }

        public void Del(ClsRes vBM) {
            BMs.remove(vBM);
            _InitSel();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return BMs.size();
        }

        @Override
        public Object getItem(int position) {
            return BMs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClsView _v = null;
            // A row is inflated only when no recycled view is offered; ClsView keeps its two child
            // views in the row's tag so later calls skip findViewById.
            if (convertView == null) {
                convertView = m_LIF.inflate(R.layout.lay_listitem_upimg, null);
                _v = new ClsView();
                _v.CB = (CheckBox) convertView.findViewById(R.id.checkBox_ImgUp);
                _v.IV = (ImageView) convertView.findViewById(R.id.imageViewUpView);
                convertView.setTag(_v);
            } else {
                _v = (ClsView) convertView.getTag();
            }
            Boolean _sel = IsSelected.get(position);
            _v.CB.setChecked(_sel);
            _v.IV.setImageBitmap(BMs.get(position).bm);
            return convertView;
        }

        class ClsView {
            CheckBox CB;
            ImageView IV;
        }
    }

    /**
     * One chosen image: its source (a file path for the camera, a content Uri for the library) and
     * a thumbnail decoded when it is built.
     */
    class ClsRes {
        public Bitmap bm;

        // 横图转为竖图后再截取缩略图
        Bitmap _Rotate(Bitmap vData, int width, int height) {
            Matrix m = new Matrix();
            int _w = vData.getWidth();
            int _h = vData.getHeight();
            // A landscape image is turned 90 degrees so every thumbnail is cut from a portrait
            // image; a 4000x3000 photo becomes 3000x4000 before the crop.
            if (_w > _h) {
                m.setRotate(90);
            }
            Bitmap _r = Bitmap.createBitmap(vData, 0, 0, _w, _h, m,
                    true);
            // extractThumbnail takes width and then height, so with width 140 and height 120
            // passed in, the centre-cropped result is 120 wide and 140 tall.
            _r = ThumbnailUtils.extractThumbnail(_r, height, width);
            return _r;
        }

        E_ResType type;

        Uri uri;
        String path;

        public ClsRes(String vPath, int width, int height) {
            type = E_ResType.Camera;
            path = vPath;
            bm = _Rotate(BitmapFactory.decodeFile(path), width, height);
        }

        public ClsRes(Uri vUri, int width, int height, ContentResolver vCR) throws FileNotFoundException, IOException {
            type = E_ResType.Lib;
            uri = vUri;
            bm = _Rotate(MediaStore.Images.Media.getBitmap(vCR, uri), width, height);
        }

        /**
         * Decodes the full image again from the same source the constructor used; the type the
         * constructor set chooses the branch.
         */
        public Bitmap getReal(ContentResolver vCR) throws FileNotFoundException, IOException {
            Bitmap _r = null;
            switch (type) {
                case Lib:
                    _r = MediaStore.Images.Media.getBitmap(vCR, uri);
                    break;
                case Camera:
                    _r = BitmapFactory.decodeFile(path);
                    break;
            }
            return _r;
        }
    }

    /**
     * Each ID doubles as the request code for startActivityForResult, which onActivityResult
     * compares against.
     */
    enum E_ResType {
        Lib(1),
        Camera(2);

        public int ID;

        E_ResType(int vID) {
            this.ID = vID;
        }

        /**
         * Linear search over the values; an unknown ID gives null.
         */
        public static E_ResType S_Parse(int vID) {
            E_ResType _r = null;
            for (E_ResType _e : values()) {
                if (vID == _e.ID) {
                    _r = _e;
                    break;
                }
            }
            return _r;
        }

    }
}
