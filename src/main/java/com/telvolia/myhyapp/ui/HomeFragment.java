/*
 * Builds the home screen, which has menu tiles, three order badges, a greeting line and a rotating
 * advert banner. It loads the stored client in getData, and showContent relies on that. Server
 * traffic goes from sendRequest(code) to Request, which builds the SOAP call for that code, and
 * then to Response, which handles the reply, or to Error. Each visible start asks for delivery
 * counts, and that reply then requests unread counts. Adverts are cached in preferences and
 * fetched only when the cache is empty.
 */
package com.telvolia.myhyapp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.mcslibrary.MCApplication;
import com.telvolia.mcslibrary.adapter.AdvAdapter;
import com.telvolia.mcslibrary.entity.Advertisement;
import com.telvolia.mcslibrary.entity.WSIResultPack;
import com.telvolia.mcslibrary.http.RemoteProcessCall;
import com.telvolia.mcslibrary.utils.SharePreferenceUtil;
import com.telvolia.mcslibrary.view.ColorPointHintView;
import com.telvolia.mcslibrary.widget.BadgeView;
import com.telvolia.mcslibrary.widget.RollPagerView;
import com.telvolia.myhyapp.R;
import com.telvolia.myhyapp.common.MCWebMCMSG;
import com.telvolia.myhyapp.entity.CMClient;
import com.telvolia.myhyapp.entity.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class HomeFragment extends MYHttpFragment {
    /**
     * Opened in getData. It is the source of the stored client and the advert cache, and the
     * advert reply writes back to it.
     */
    private SharePreferenceUtil util;
    /**
     * Badges drawn over the three order-status icons. Response shows or hides them from the
     * delivery counts.
     */
    private BadgeView bv_willsend, bv_willreceive, bv_received;
    private TextView tv_messgae;
    private RollPagerView rpv_adv;
    /**
     * Shared by setAdv and the banner click handler. A banner position is used directly as an
     * index into this list.
     */
    private ArrayList<Advertisement> list;
    /**
     * Read from preferences in getData. Its client type gates the second tile row, and its short
     * name starts the greeting.
     */
    private CMClient userClient;

    @Override
    public int setContentID() {
        return R.layout.fragment_home;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        findViewById(R.id.tv_sale).setOnClickListener(this);
        findViewById(R.id.tv_signin).setOnClickListener(this);
        findViewById(R.id.tv_checkinventory).setOnClickListener(this);
        findViewById(R.id.tv_mymember).setOnClickListener(this);
        findViewById(R.id.ll_myorder).setOnClickListener(this);
        findViewById(R.id.ll_willsend).setOnClickListener(this);
        findViewById(R.id.ll_willreceive).setOnClickListener(this);
        findViewById(R.id.ll_received).setOnClickListener(this);
        findViewById(R.id.tv_registermemeber).setOnClickListener(this);
        findViewById(R.id.tv_searchmemeber).setOnClickListener(this);
        findViewById(R.id.tv_searchinventory).setOnClickListener(this);
        findViewById(R.id.tv_searchsales).setOnClickListener(this);
        rpv_adv = (RollPagerView) findViewById(R.id.rpv_adv);
        // Each BadgeView is anchored to an icon view and stays hidden until Response decides to
        // show it.
        bv_willsend = new BadgeView(getActivity(), findViewById(R.id.iv_willsend));
        bv_willreceive = new BadgeView(getActivity(), findViewById(R.id.iv_willreceive));
        bv_received = new BadgeView(getActivity(), findViewById(R.id.iv_received));
        tv_messgae = (TextView) findViewById(R.id.tv_message);
        tv_messgae.setOnClickListener(this);
    }

    @Override
    public void getData(Bundle savedInstanceState) {
        // Expects a CMClient stored under the "CMClient" key before the fragment shows, because
        // showContent reads its client type at once.
        util = new SharePreferenceUtil(getActivity(), "MCSPreferences");
        userClient = (CMClient) util.getObjectValue("CMClient");
    }

    @Override
    public void showContent(Bundle savedInstanceState) {
        // Only client types 4 and 5 get the second row shown and the reward tile wired. For other
        // types the tile has no listener, so its case in Click is never reached.
        if (userClient.getClientType() == 4 || userClient.getClientType() == 5) {
            findViewById(R.id.ll_row2).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_myreward).setOnClickListener(this);
        }
        // A non-empty cached list is used as is with no network call. A null or empty cache
        // triggers a request, and its reply stores the list and calls setAdv.
        list = (ArrayList<Advertisement>) util.getObjectValue("Advertisements");
        if (list != null && list.size() > 0) {
            setAdv();
        } else {
            sendRequest(MCWebMCMSG.MCMSG_GETADVERTISEMENTLIST, 0, 0L);
        }
    }

    private void setAdv() {
        // Image URLs keep list order, so banner page i always matches list index i. An empty list
        // gives a zero-length array.
        String[] ImagerUris = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ImagerUris[i] = list.get(i).getImageURL();
        }
        // Pages advance every 3000 ms, and each slide animates for 500 ms.
        rpv_adv.setPlayDelay(3000);
        rpv_adv.setAnimationDurtion(500);
        rpv_adv.setAdapter(new AdvAdapter(getContext(), ImagerUris, new AdvAdapter.OnImageViewClickListen() {
            @Override
            public void Click(int poistion) {
                Advertisement adv = list.get(poistion);
                // NoticeID 0 means an external link, and any other ID opens that notice in
                // NoticeDetailActivity. An empty URL makes the tap do nothing.
                if (adv.getNoticeID() == 0) {
                    if (!adv.getURL().equals("")) {
                        // AuthKey is appended with "&" if the URL already has a query, otherwise
                        // with "?". For example, "p?a=1" becomes "p?a=1&AuthKey=K" and "p" becomes
                        // "p?AuthKey=K".
                        Uri uri = Uri.parse(adv.getURL().indexOf("?") > 0 ? adv.getURL() + "&AuthKey=" + MCApplication.getInstance().AuthKey : adv.getURL() + "?AuthKey=" + MCApplication.getInstance().AuthKey);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } else {
                    Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                    intent.putExtra("ID", adv.getNoticeID());
                    startActivity(intent);
                }
            }
        }));
        rpv_adv.setHintView(new ColorPointHintView(getContext(), Color.RED, Color.WHITE));
    }

    @Override
    public void onStart() {
        // Refreshes the badge counts on every start of a fragment that is not hidden. Hidden
        // fragments skip the call.
        if (!isHidden()) {
            sendRequest(MCWebMCMSG.MCMSG_GETRETAILERCOUNTBYDELIVERY, 0, 0L);
        }
        super.onStart();
    }

    /**
     * Namespace and default endpoint are set first, and each case may override Remote, then sets
     * Method and an AuthKey parameter. Unknown codes return null.
     */
    @Override
    public RemoteProcessCall Request(int requestCode) {
        Map<String, Object> params;
        RemoteProcessCall rpc = new RemoteProcessCall();
        rpc.Namespace = "http://soap.example/DataInterface/";
        rpc.Remote = "http://203.0.113.10/RMIF/EBMIFService.asmx";
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_CHECKINVENTORYNEW:
                rpc.Method = "CheckInventory_New";
                params = new HashMap<String, Object>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                // Sends the ID of the client's first warehouse, so the client needs at least one
                // warehouse.
                params.put("WareHouse", userClient.getWareHouses().get(0).getID());
                break;
            case MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER:
                rpc.Remote = "http://203.0.113.10/RMIF/RMIFService.asmx";
                rpc.Method = "FindVirtualMemberJson";
                params = new HashMap<String, Object>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                break;
            case MCWebMCMSG.MCMSG_GETRETAILERCOUNTBYDELIVERY:
                rpc.Method = "Delivery_GetRetailerCountByDelivery";
                params = new HashMap<String, Object>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                break;
            case MCWebMCMSG.MCMSG_GETMYNEWALLCOUNT:
                rpc.Remote = "http://203.0.113.10/RMIF/NoticeService.asmx";
                rpc.Method = "GetMyNewAllCount";
                params = new HashMap<String, Object>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                break;
            case MCWebMCMSG.MCMSG_GETADVERTISEMENTLIST:
                rpc.Remote = "http://203.0.113.10/RMIF/RMIFService.asmx";
                params = new HashMap<String, Object>();
                params.put("AuthKey", MCApplication.getInstance().AuthKey);
                rpc.Method = "GetAdvertisementListJson";
                break;
            default:
                return null;
        }
        // Every case that does not return assigns params, which is why it is definitely assigned
        // here.
        rpc.Params = params;
        return rpc;
    }

    @Override
    public WSIResultPack Response(int requestCode, Object o) {
        SoapObject result = (SoapObject) o;
        String Return = result.getProperty(0).toString();
        switch (requestCode) {
            case MCWebMCMSG.MCMSG_GETRETAILERCOUNTBYDELIVERY:
                String Preparing = result.getPropertyAsString("Preparing");
                String NeedSignIn = result.getPropertyAsString("NeedSignIn");
                String SignIn = result.getPropertyAsString("SignIn");
                result.getPropertyAsString("ReturnCount");
                // Each count is parsed as an int. A positive value shows its badge with the raw
                // text, and zero or less hides it. For example, Preparing "3" shows "3" and "0"
                // hides the badge. Non-numeric text throws NumberFormatException.
                if (Integer.parseInt(Preparing) > 0) {
                    bv_willsend.setText(Preparing);
                    bv_willsend.show();
                } else {
                    bv_willsend.hide();
                }
                if (Integer.parseInt(NeedSignIn) > 0) {
                    bv_willreceive.setText(NeedSignIn);
                    bv_willreceive.show();
                } else {
                    bv_willreceive.hide();
                }
                if (Integer.parseInt(SignIn) > 0) {
                    bv_received.setText(SignIn);
                    bv_received.show();
                } else {
                    bv_received.hide();
                }
                // Chains the unread-count request after the badges, so each visible start produces
                // these two calls one after the other.
                sendRequest(MCWebMCMSG.MCMSG_GETMYNEWALLCOUNT, 0, 0L);
                break;
            case MCWebMCMSG.MCMSG_CHECKINVENTORYNEW:
                // A positive return is the new check's ID and is passed to CheckDetaiActivity.
                // Otherwise property 1 is shown as the message. Either way, the dialog opened in
                // Click under the same code is closed.
                if (Integer.parseInt(Return) > 0) {
                    Intent intent = new Intent(getActivity(), CheckDetaiActivity.class);
                    intent.putExtra("ID", Integer.parseInt(Return));
                    startActivity(intent);
                    showShortToast(R.string.inventory_success);
                } else {
                    showShortToast(result.getProperty(1).toString());
                }
                removeProgressDialog(MCWebMCMSG.MCMSG_CHECKINVENTORYNEW);
                break;
            case MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER:
                // Closes the dialog first, then parses property 0 as the member ID. The Member
                // passed on carries only that ID.
                removeProgressDialog(MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER);
                Intent intent = new Intent(getActivity(), ScanCreditActivity.class);
                Member member = new Member();
                member.setID(Integer.parseInt(result.getPropertyAsString(0)));
                intent.putExtra("Member", member);
                startActivity(intent);
                break;
            case MCWebMCMSG.MCMSG_GETMYNEWALLCOUNT:
                // The greeting is updated only when the return string is "0".
                if (Return.equals("0")) {
                    String NoticeCount = result.getPropertyAsString("NoticeCount");
                    String MessageCount = result.getPropertyAsString("MessageCount");
                    StringBuilder stringBuilder = new StringBuilder(userClient.getShortName() + "，您好！");
                    // Joining the two counts gives "00" only when both are "0". For example, "2"
                    // and "0" give "20", so the prefix and the notice part are added and the
                    // message part is skipped.
                    if (!(NoticeCount + MessageCount).equals("00")) {
                        stringBuilder.append("您有");
                        if (!NoticeCount.equals("0"))
                            stringBuilder.append(NoticeCount + "条未读通知");
                        if (!MessageCount.equals("0"))
                            stringBuilder.append(MessageCount + "条未读消息");
                    }
                    tv_messgae.setText(stringBuilder);
                }
                break;
            case MCWebMCMSG.MCMSG_GETADVERTISEMENTLIST:
                try {
                    // A parse failure gives an empty list plus a log line, and a null parse result
                    // also becomes empty. The list is cached either way, and an empty cache makes
                    // the next showContent request again.
                    list = new Gson().fromJson(Return, new TypeToken<ArrayList<Advertisement>>() {
                    }.getType());
                } catch (Exception e) {
                    list = new ArrayList<>();
                    log("Advertisement convert Exception!");
                }
                if (list == null) list = new ArrayList<>(); // an empty answer: no adverts either
                util.setObjectValue("Advertisements", list);
                setAdv();
                break;
        }
        return null;
    }

    @Override
    public void Error(int requestCode, Object o) {
        // Closes any dialog tied to the failed code and shows the error object's text as a toast.
        removeProgressDialog(requestCode);
        showShortToast(o.toString());
    }

    @Override
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.tv_sale:
                showProgressDialog(MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_FINDVIRTUALMEMBER, 0, 0L);
                break;
            case R.id.tv_signin: {
                Intent intent = new Intent(getActivity(), SearchExpressListActivity.class);
                intent.putExtra("mCode", 1);
                startActivity(intent);
            }
            break;
            case R.id.tv_checkinventory:
                showProgressDialog(MCWebMCMSG.MCMSG_CHECKINVENTORYNEW, R.string.loading_data, false);
                sendRequest(MCWebMCMSG.MCMSG_CHECKINVENTORYNEW, 0, 0L);
                break;
            case R.id.tv_mymember: {
                Intent intent = new Intent(getActivity(), MyMemberActivity.class);
                intent.putExtra("mCode", 9);
                startActivity(intent);
            }
            break;
            case R.id.ll_myorder: {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("mCode", 12);
                startActivity(intent);
            }
            break;
            case R.id.ll_willsend: {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("mCode", 13);
                startActivity(intent);
            }
            break;
            case R.id.ll_willreceive: {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("mCode", 14);
                startActivity(intent);
            }
            break;
            case R.id.ll_received: {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("mCode", 15);
                startActivity(intent);
            }
            break;
            case R.id.tv_registermemeber:
                openActivity(MemberAddActivity.class);
                break;
            case R.id.tv_searchmemeber: {
                Intent intent = new Intent(getActivity(), MemberSearchActivity.class);
                intent.putExtra("mCode", 21);
                startActivity(intent);
            }
            break;
            case R.id.tv_searchinventory:
                openActivity(InventorySearchActivity.class);
                break;
            case R.id.tv_searchsales:
                openActivity(SaleSearchActivity.class);
                break;
            case R.id.tv_message:
                openActivity(WorkStudyActivity.class);
                break;
            case R.id.tv_myreward:
                openActivity(MyCreditActivity.class);
                break;
            default:
                break;
        }
    }
}
