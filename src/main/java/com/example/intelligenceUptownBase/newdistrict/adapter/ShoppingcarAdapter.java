/*
 * Drives an expandable shopping cart list in which each group is a shop (ShoppingCarMainBean) and
 * each child is one of its OrderBean items. Tick state and edited quantities are read from and
 * written to static arrays on DistrictShoppingCart (parentCheck, childCheck, editData), indexed by
 * group and child position, so these must cover every position in mainList before rows are drawn.
 * The context must be a DistrictShoppingCart. Click handlers cast it to call ischekgroup, setSum
 * and getIsCheck and to reach its mainlist. The IDs of ticked items are also collected in the
 * static checklist1.
 */
package com.example.intelligenceUptownBase.newdistrict.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictGoodsDetilActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShoppingCart;
import com.example.intelligenceUptownBase.newdistrict.bean.OrderBean;
import com.example.intelligenceUptownBase.newdistrict.bean.ShoppingCarMainBean;
import com.example.intelligenceUptownBase.otoservices.houseservice.activity.HouseServiceDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ShoppingcarAdapter extends BaseExpandableListAdapter {
    /**
     * Static, so it is shared by every adapter instance and outlives this one. Each tick adds an
     * ID, and each untick removes one through remove(Object), which drops only the first equal
     * entry.
     */
    public static List<String> checklist1 = new ArrayList<String>();
    Context context;
    /**
     * The caller's list object itself; the group and child counts and every row read it live.
     */
    private List<ShoppingCarMainBean> mainList;

    public ShoppingcarAdapter(Context context, List<ShoppingCarMainBean> list,
                              android.view.View.OnClickListener onClickListener) {
        super();
        this.context = context;
        this.mainList = list;
        Listener = onClickListener;
    }

    private List<OrderBean> childList = new ArrayList<OrderBean>();
    /**
     * Scratch counter shared by the minus and plus handlers of every row. Each handler reloads it
     * from its own row's text before use, so no value carries over between clicks.
     */
    int i = 0;
    View.OnClickListener Listener;

    // Return the number of the groups
    @Override
    public int getGroupCount() {
        return mainList.size();
    }


    // Return the number of the children in the specific group
    @Override
    public int getChildrenCount(int groupPosition) {
        // A shop whose item list is empty shows no child rows.
        return mainList.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mainList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mainList.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds returns false, so rows are told apart only by position,
        // which is also how the static state arrays are keyed.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    // Return the view of a group (shop) row
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View viewMain = convertView;
        ViewHolder viewHolder;
        // New rows are inflated and their views cached in a holder tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            viewMain = LayoutInflater.from(context).inflate(
                    R.layout.item_shopping_car_main, null);
            viewHolder = new ViewHolder();
            viewHolder.tv1 = (TextView) viewMain.findViewById(R.id.tv_shop_name);
            viewHolder.cb1 = (CheckBox) viewMain.findViewById(R.id.checkBox1);
            viewMain.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv1.setText(mainList.get(groupPosition).getCompanyName());


        // A null entry counts as unticked; only the exact text "1" ticks the box.
        if (DistrictShoppingCart.parentCheck[groupPosition] != null && DistrictShoppingCart.parentCheck[groupPosition].equals("1")) {
            viewHolder.cb1.setChecked(true);
        } else {
            viewHolder.cb1.setChecked(false);
        }
        // A fresh listener is set on every bind so the captured groupPosition matches the row the
        // view now shows, not the row it was created for. Because it is a click listener, the
        // setChecked calls above do not trigger it.
        viewHolder.cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state, passed on as "1" or "0".
                if (checkBox.isChecked()) {
                    ((DistrictShoppingCart) context).ischekgroup(groupPosition, "1");

                } else {
                    ((DistrictShoppingCart) context).ischekgroup(groupPosition, "0");
                }
            }
        });
        return viewMain;
    }

    /**
     * Caches the shop row's name text and checkbox in the view tag.
     */
    public static class ViewHolder {
        private TextView tv1;
        private CheckBox cb1;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ViewHolderChile viewholder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_shopping_car_child, null);
            viewholder = new ViewHolderChile();
            viewholder.cCb1 = (CheckBox) convertView.findViewById(R.id.checkBox2);
            viewholder.cImage = (ImageView) convertView.findViewById(R.id.iv_vegetaleitem);
            viewholder.cTv1 = (TextView) convertView.findViewById(R.id.tv_vegetaleitem_name);
            viewholder.cTV2 = (TextView) convertView.findViewById(R.id.tv_vegetaleitem_pr);
            viewholder.cTV3 = (TextView) convertView.findViewById(R.id.tv_not_exist);
            viewholder.cLl1 = (LinearLayout) convertView.findViewById(R.id.minus);
            viewholder.bgLl = (LinearLayout) convertView.findViewById(R.id.ll_childlayout);
            viewholder.cLl2 = (LinearLayout) convertView.findViewById(R.id.add);
            viewholder.out_of_date = (LinearLayout) convertView.findViewById(R.id.ll_out_of_date);
            viewholder.cEt = (EditText) convertView.findViewById(R.id.dis_nums);
            viewholder.btn1 = (Button) convertView.findViewById(R.id.btn_cancel);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolderChile) convertView.getTag();
        }
        // An item code of "0" marks the item as out of date: the banner is shown and the checkbox
        // disabled. Any other code hides the banner, keeping its space with INVISIBLE, and
        // re-enables the box. The reset is needed because a recycled view may have been disabled
        // for an earlier item.
        final String outofdate = mainList.get(groupPosition).getItems()
                .get(childPosition).getItemCode();
        if (outofdate.equals("0")) {
            viewholder.out_of_date.setVisibility(View.VISIBLE);
            viewholder.cCb1.setEnabled(false);
        } else {
            viewholder.out_of_date.setVisibility(View.INVISIBLE);
            viewholder.cCb1.setEnabled(true);
        }
        MyApplication.Imageload(mainList.get(groupPosition)
                .getItems().get(childPosition).getsMallImage(), viewholder.cImage);
        viewholder.cTv1.setText(mainList.get(groupPosition)
                .getItems().get(childPosition).getItemName());

        viewholder.cTV2.setText(mainList.get(groupPosition)
                .getItems().get(childPosition).getPrice());


        // A quantity stored in editData for this position takes priority; when there is none, the
        // bean's own quantity from getQuity is shown.
        if (DistrictShoppingCart.editData[groupPosition][childPosition] != null && DistrictShoppingCart.editData[groupPosition][childPosition] != "0") {
            viewholder.cEt.setText((DistrictShoppingCart.editData[groupPosition][childPosition]));

        } else {
            viewholder.cEt.setText(mainList.get(groupPosition)
                    .getItems().get(childPosition).getQuity());
        }


        // As for shops, a null entry counts as unticked and only "1" ticks the box.
        if (DistrictShoppingCart.childCheck[groupPosition][childPosition] != null && DistrictShoppingCart.childCheck[groupPosition][childPosition].equals("1")) {
            viewholder.cCb1.setChecked(true);
        } else {
            viewholder.cCb1.setChecked(false);
        }
        viewholder.cImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("进店", "进店");
                // Items whose type equals Commons.GOODSTYPE open the goods detail screen and all
                // other items open the house service detail screen; both receive the item ID as
                // the FORUMID extra.
                if (mainList.get(groupPosition)
                        .getItems().get(childPosition).getItemType().equals(Commons.GOODSTYPE)) {
                    Intent intent = new Intent(context, DistrictGoodsDetilActivity.class);
                    intent.putExtra("FORUMID", mainList.get(groupPosition)
                            .getItems().get(childPosition).getItemID());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, HouseServiceDetailActivity.class);
                    intent.putExtra("FORUMID", mainList.get(groupPosition)
                            .getItems().get(childPosition).getItemID());
                    context.startActivity(intent);
                }
            }
        });
        viewholder.cCb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the disabled state, so a click on an out-of-date item changes nothing.
                if (!outofdate.equals("0")) {
                    CheckBox checkbox = (CheckBox) v;
                    if (checkbox.isChecked()) {
                        // The tick is stored in childCheck and the item ID added to checklist1
                        // before setSum is called.
                        DistrictShoppingCart.childCheck[groupPosition][childPosition] = "1";
                        String itemid = mainList.get(groupPosition)
                                .getItems().get(childPosition).getItemID();
                        checklist1.add(itemid);
                        ((DistrictShoppingCart) context).setSum();


                    } else {
                        DistrictShoppingCart.childCheck[groupPosition][childPosition] = "0";
                        String itemid = mainList.get(groupPosition)
                                .getItems().get(childPosition).getItemID();
                        // The untick path mirrors the tick path: the state is set to "0" and the
                        // ID removed before setSum is called.
                        checklist1.remove(itemid);
                        ((DistrictShoppingCart) context).setSum();
                    }
                }
            }
        });
        viewholder.cLl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is parsed from the row's text; empty or non-numeric text throws
                // NumberFormatException.
                i = Integer.parseInt(viewholder.cEt.getText().toString());
                // Minus stops at 1. For "1" nothing changes; for "5" the value becomes 4, is saved
                // in editData and is copied into the activity's mainlist bean through setQuity.
                if (i > 1) {
                    i--;
                    viewholder.cEt.setText(i + "");
                    DistrictShoppingCart.editData[groupPosition][childPosition] = String.valueOf(i);
                    ((DistrictShoppingCart)(context)).mainlist.get(groupPosition).getItems().get(childPosition)
                            .setQuity(DistrictShoppingCart.editData[groupPosition][childPosition]);
                    // The sum is refreshed only when getIsCheck returns true.
                    if (((DistrictShoppingCart)context).getIsCheck()) {
                        ((DistrictShoppingCart)context).setSum();
                    }

                }
            }
        });
        viewholder.cLl2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The value is parsed again rather than taken from i, because i may hold another
                // row's value.
                i = Integer.parseInt(viewholder.cEt.getText().toString());
                i++;
                // For example, 98 becomes 99, while 99 wraps round to 1.
                if (i != 100) {
                    viewholder.cEt.setText(i + "");
                } else {
                    i = 1;
                    viewholder.cEt.setText("1");
                }
                // The new quantity is saved to editData and the activity's bean, as in the minus
                // path, so a rebind of this row shows it.
                DistrictShoppingCart.editData[groupPosition][childPosition] = String.valueOf(i);
                ((DistrictShoppingCart)(context)).mainlist.get(groupPosition).getItems().get(childPosition)
                        .setQuity(DistrictShoppingCart.editData[groupPosition][childPosition]);
                if (((DistrictShoppingCart)context).getIsCheck()) {
                    ((DistrictShoppingCart)context).setSum();
                }

            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child row's views in its tag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolderChile {
        private CheckBox cCb1;
        private ImageView cImage;
        private TextView cTv1;
        private TextView cTV2;
        private TextView cTV3;
        private EditText cEt;
        private LinearLayout cLl1;
        private LinearLayout cLl2;
        private LinearLayout out_of_date;
        private LinearLayout bgLl;
        private Button btn1;
    }
}
