/*
 * Shows the device's installed packages in a dialog and launches the one tapped. The constructor
 * reads every installed package and adds its label, package name and icon to ClsAdp. The adapter
 * then inflates one row view per entry up front, and the constructor builds and shows the
 * AlertDialog itself, so creating the object is what opens the dialog. A tap looks up the entry by
 * position, shows its index and package name in a toast, and starts the package's launch intent
 * when there is one.
 */
package mx.brisarex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/*
 *调用系统的应应用列表
 */
public class ClsApps implements AdapterView.OnItemClickListener {

    Context m_C;
    PackageManager m_PM;
    ClsAdp m_Adp;

    public ClsApps(Context vC, PackageManager vPM) {
        m_C = vC;
        m_PM = vPM;
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
        List<PackageInfo> _ps = vPM.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        m_Adp = new ClsAdp();
        for (PackageInfo _pi : _ps) {
            m_Adp.Add(_pi.applicationInfo.loadLabel(vPM), _pi.packageName, _pi.applicationInfo.loadIcon(vPM));
        }
        LayoutInflater _lif = LayoutInflater.from(vC);
        // Must run after the last Add: it sizes m_Vs to the entries present now, and getCount
        // reads m_Vs, so the list shows only those rows and can't be bound before this call.
        m_Adp.CreateView(_lif);

        View _v = _lif.inflate(R.layout.lay_apps, null);
        ListView _lv = (ListView) _v.findViewById(R.id.listView_Apps);
        _lv.setAdapter(m_Adp);
        _lv.setOnItemClickListener(this);

        AlertDialog.Builder _b = new AlertDialog.Builder(vC);
        _b.setTitle("应用列表");
        _b.setView(_v);
        _b.show();
    }

    /**
     * getLaunchIntentForPackage gives null when the package isn't installed or has no launcher
     * activity, and the toast covers that case.
     */
    public void StartAct(String vNamePackage) {
        Intent _it = m_PM.getLaunchIntentForPackage(vNamePackage);
        if (_it != null) {
            m_C.startActivity(_it);
        } else {
            Toast.makeText(m_C, "系统没安装指定应用，无法运行", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position indexes m_Datas and m_Vs alike, because CreateView built the views in list
        // order.
        String _NamePackage = m_Adp.GetItem(position).NamePackage;
        Toast.makeText(m_C, "index:" + position + ",val:" + _NamePackage, Toast.LENGTH_LONG).show();

        // Here a missing launch intent is passed over without any message.
        Intent _it = m_PM.getLaunchIntentForPackage(_NamePackage);
        if (_it != null) {
            m_C.startActivity(_it);
        }
    }

    class ClsAdp extends BaseAdapter {

        ArrayList<ClsItem> m_Datas = new ArrayList<ClsItem>();
        /**
         * Prebuilt row views, one per entry; getView returns them as they are and never uses
         * convertView.
         */
        View[] m_Vs;

        public void Add(CharSequence vNameApp, String vNamePackage, Drawable vIcon) {
            m_Datas.add(new ClsItem(vNameApp, vNamePackage, vIcon));
        }

        public void CreateView(LayoutInflater vLIF) {
            m_Vs = new View[m_Datas.size()];
            for (int i = 0; i < m_Datas.size(); i++) {
                View _v = vLIF.inflate(R.layout.lay_apps_item, null);
                ClsItem _d = m_Datas.get(i);
                ((TextView) _v.findViewById(R.id.tv_AppName)).setText(_d.NameApp);
                ((TextView) _v.findViewById(R.id.tv_PackageName)).setText(_d.NamePackage);
                ((ImageView) _v.findViewById(R.id.imageView_AppIcon)).setImageDrawable(_d.Icon);
                m_Vs[i] = _v;
            }
        }

        public ClsItem GetItem(int vIndex) {
            return m_Datas.get(vIndex);
        }

        @Override
        public int getCount() {
            return m_Vs.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row View; the entry data comes from GetItem.
            return m_Vs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return m_Vs[position];
        }

        public class ClsItem {

            public String NameApp;
            public String NamePackage;
            public Drawable Icon;

            public ClsItem(CharSequence vNameApp, String vNamePackage, Drawable vIcon) {
                // A null label stays null instead of being turned into text.
                NameApp = vNameApp == null ? null : vNameApp.toString();
                NamePackage = vNamePackage;
                Icon = vIcon;
            }
        }
    }

}
