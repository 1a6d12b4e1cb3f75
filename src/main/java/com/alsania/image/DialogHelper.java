/*
 * Static helpers that build and show the app's dialogs: full-width panels anchored below the
 * status bar, a bottom sheet with two options, confirm prompts for gifts, balance and cards, a
 * rule notice and an account-block notice. Many entry points return at once when
 * Utils.isActivityAlive reports the context is no longer usable. The block notice starts a chain:
 * its OK button clears saved login credentials, requestLoginBlock posts the showid to the server,
 * and startChatWithCustomer turns the reply into a saved chat login and opens the customer-service
 * chat. Several public helpers route into showCustomAffirmDialog, passing their own title, message
 * and positive text.
 */
package com.alsania.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.AppMessageManager;
import com.alsania.domain.UserInfo;
import com.alsania.fragment.ArmyFragment;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.provider.ChatProvider;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.ui.ArmyApproveAdd;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmyCreateActivity;
import com.alsania.ui.ArmyMassListActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.SearchArmyActivity;
import com.alsania.ui.SendMassTeamActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserActionCallback;
import com.alsania.utils.Utils;
import com.alsania.utils.PrivateChatXmppManager;
import com.alsania.utils.pay.RechargeLauncher;
import com.alsania.view.ArmyFunctionDialog;
import com.alsania.utils.ConfirmDialogHelper;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {
    /**
     * Anchors the army cover layout just below a strip of the given pixel height under the status
     * bar, using the army dialog theme.
     */
    public static Dialog showArmyCoverDialog(Context context, int height) {
        return showCoverDialog(context, R.style.armydialog, height, R.layout.dialog_army_cover);
    }

    /**
     * Pins the dialog to the top edge, pushes it down by the status bar plus height, and stretches
     * it to the bottom of the screen. With a 1920-pixel screen, a 60-pixel status bar and height
     * 150, lp.y is 210 and lp.height is 1920 - 150 - 60 = 1710, so the dialog's top plus its
     * height meets the screen bottom. The dialog is already shown when it is returned, so the
     * caller owns dismissing it.
     */
    private static Dialog showCoverDialog(Context context, int style, int height, int layoutId) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(layoutId);
        int DeviceHeight = Utils.getScreenHeight();
        int statusbarHeight = StatusBarUtils.getStatusBarHeight();
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnimCover);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Gravity TOP makes lp.y an offset from the top edge instead of from the center, which the
        // height calculation below relies on.
        window.setGravity(Gravity.TOP);
        lp.x = 0;
        lp.y = statusbarHeight + height;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DeviceHeight - height - statusbarHeight;
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Builds the army menu dialog. type 0 is the visitor layout; any other type is the member
     * layout. memberCount and massCount only toggle the two badge buttons, and state only toggles the search,
     * gather and approve entries. Every view looked up below must exist in both layouts, since the
     * listeners are attached unconditionally.
     */
    public static ArmyFunctionDialog showArmyFunctionDialog(final ArmyFragment fragment, final int type, int memberCount, int massCount, final int jid, final String name,
                                       final ArrayList<MassHintListBean> massHint, int state) {
        // Outside touches cancel the dialog. The content view chosen next decides which layout the
        // view lookups below run against.
        final ArmyFunctionDialog dialog = new ArmyFunctionDialog(fragment.getContext(), fragment, R.style.armydialog);
        dialog.setCanceledOnTouchOutside(true);
        if (type == 0) {
            dialog.setContentView(R.layout.dialog_army_function_visitor);
        } else {
            dialog.setContentView(R.layout.dialog_army_function);
            // The badge buttons are looked up only in the member branch; a count of zero or less
            // hides a badge, any positive count shows it.
            Button numbtn = (Button) dialog.findViewById(R.id.button_dialog_army_frunction_approve_number);
            Button stateNum = (Button) dialog.findViewById(R.id.button_dialog_army_frunction_state_number);
            if (memberCount > 0) {
                numbtn.setVisibility(View.VISIBLE);
            } else {
                numbtn.setVisibility(View.GONE);
            }
            if (massCount > 0) {
                stateNum.setVisibility(View.VISIBLE);
            } else {
                stateNum.setVisibility(View.GONE);
            }
        }
        final RelativeLayout search2Entry = (RelativeLayout) dialog.findViewById(R.id.layout_dialog_army_function_search2);
        final RelativeLayout searchEntry = (RelativeLayout) dialog.findViewById(R.id.layout_dialog_army_function_search);
        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.layout_dialog_army_function_main);
        RelativeLayout memberEntry = (RelativeLayout) dialog.findViewById(R.id.layout_dialog_army_function_member);
        RelativeLayout approveEntry = (RelativeLayout) dialog.findViewById(R.id.layout_dialog_army_function_approve);
        RelativeLayout mineEntry = (RelativeLayout) dialog.findViewById(R.id.layout_dialog_army_function_mine);
        RelativeLayout gatherEntry = (RelativeLayout) dialog.findViewById(R.id.layout_dialog_army_function_gather);
        RelativeLayout stateEntry = (RelativeLayout) dialog.findViewById(R.id.layout_dialog_army_function_state);
        RelativeLayout contributionEntry = (RelativeLayout) dialog.findViewById(R.id.layout_dialog_army_function_contribution);

        // Tapping the surrounding main layout closes the dialog, acting as a backdrop tap.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        // Visitors are sent to army creation with no extras; members open their personal page with
        // jid and name. Both paths end by dismissing the dialog.
        mineEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    Intent intent = new Intent(fragment.getContext(), ArmyCreateActivity.class);
                    fragment.getContext().startActivity(intent);
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(fragment.getContext(), TeamPersonActivity.class);
                    intent.putExtra("jid", jid);
                    intent.putExtra("name", name);
                    fragment.getContext().startActivity(intent);
                }

                dialog.dismiss();
            }

        });
        // Only members open the approval screen, and opening it resets the pending member count in
        // AppMessageManager to 0. For visitors the tap only dismisses.
        approveEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 0) {
                    Intent intent = new Intent(fragment.getContext(), ArmyApproveAdd.class);
                    intent.putExtra("jid", jid);
                    fragment.getContext().startActivity(intent);
                    AppMessageManager.getInstance().setMemberCount(0);
                }
                dialog.dismiss();
            }

        });
        // massHint is attached only when it is non-null, so the receiving screen must cope with
        // the extra being absent.
        gatherEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 0) {
                    Intent intent = new Intent(fragment.getContext(), SendMassTeamActivity.class);
                    if (massHint != null) {
                        intent.putExtra("massHint", massHint);
                    }
                    intent.putExtra("jid", jid);
                    fragment.getContext().startActivity(intent);
                }
                dialog.dismiss();
            }

        });
        // Opening the mass list resets the mass count in AppMessageManager to 0; visitors only
        // dismiss.
        stateEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 0) {
                    Intent intent = new Intent(fragment.getContext(), ArmyMassListActivity.class);
                    intent.putExtra("jid", jid);
                    fragment.getContext().startActivity(intent);
                    AppMessageManager.getInstance().setMassCount(0);
                }
                dialog.dismiss();
            }

        });
        // The army name travels under the key jname here, while the personal page receives it
        // under name.
        contributionEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 0) {
                    Intent intent = new Intent(fragment.getContext(), ArmyContributionActivity.class);
                    intent.putExtra("jid", jid);
                    intent.putExtra("jname", name);
                    fragment.getContext().startActivity(intent);
                }
                dialog.dismiss();
            }

        });
        memberEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    Intent intent = new Intent(fragment.getContext(), JoinTeamGroupActivity.class);
                    fragment.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(fragment.getContext(), TeamManagerActivity.class);
                    intent.putExtra("jid", jid);
                    fragment.getContext().startActivity(intent);
                }
                dialog.dismiss();
            }

        });
        // Both search entries open the same search screen with no extras; which of the two is
        // visible is decided by the state switch below.
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), SearchArmyActivity.class);
                fragment.getContext().startActivity(intent);
                dialog.dismiss();
            }

        });
        search2Entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getContext(), SearchArmyActivity.class);
                fragment.getContext().startActivity(intent);
                dialog.dismiss();
            }

        });

        // Visitors skip this block and keep the layout's own visibility. For members, state 0
        // hides gather, approve and the first search entry and shows the second search entry;
        // states 1 and 2 do the reverse; any other value leaves the layout defaults untouched.
        if (type != 0) {
            switch (state) {
                case 0:
                    gatherEntry.setVisibility(View.GONE);
                    approveEntry.setVisibility(View.GONE);
                    searchEntry.setVisibility(View.GONE);
                    search2Entry.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    gatherEntry.setVisibility(View.VISIBLE);
                    approveEntry.setVisibility(View.VISIBLE);
                    searchEntry.setVisibility(View.VISIBLE);
                    search2Entry.setVisibility(View.GONE);
                    break;
                case 2:
                    gatherEntry.setVisibility(View.VISIBLE);
                    approveEntry.setVisibility(View.VISIBLE);
                    searchEntry.setVisibility(View.VISIBLE);
                    search2Entry.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // Positioning follows showCoverDialog, but the offset is the title bar dimension and the
        // status bar height is the top of the visible display frame. With a 1920-pixel display,
        // frame.top of 60 and a 144-pixel title bar, lp.y is 204 and lp.height is 1920 - 144 - 60
        // = 1716.
        int DeviceHeight = fragment.getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        Rect frame = new Rect();

        // The fragment must be attached to an activity here, since getActivity supplies both the
        // display height and the decor view.
        fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // 状态栏高度
        int statusBarHeight = frame.top;

        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.x = 0;
        int dialogTopHeight = (int) fragment.getResources().getDimension(R.dimen.titlebar_high);
        lp.y = statusBarHeight + dialogTopHeight;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DeviceHeight - dialogTopHeight - statusBarHeight;

        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

     /**
      * Handles the loginBlock reply. A null result or a statuscode other than 0 does nothing.
      * Every field read with getInt or getString is required: a missing one throws JSONException,
      * which is printed and stops before any state is saved. Nothing is saved or launched unless
      * both uid and customerUid are positive.
      */
     static private void startChatWithCustomer(final Activity activity, final String showid, String reason, HttpRequest request, Object result) {

        JSONObject object = (JSONObject) result;
        if (object == null) return;
        int status = object.optInt("statuscode");

        int myUid = 0;
        int customerUid = 0;
        if (status == 0) {

            JSONObject data = object.optJSONObject("data");
            try {
                myUid = data.getInt("uid");
                String myAvattar = data.getString("avatar");
                String myNickName = data.getString("nickname");
                String chatPassword = data.getString("ofPass");
                String ofServerIp = data.getString("ofServerIp");
                String ofServerPort = data.getString("ofServerPort");
                customerUid = data.getInt("customerUid");
                String customerNickName = data.getString("customerNickName");
                String customerAvatar = data.getString("customerAvatar");
                int customerMinUid = data.getInt("customerMinUid");
                int customerMaxUid = data.getInt("customerMaxUid");

                if (myUid > 0 && customerUid > 0) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAvatar(myAvattar);
                    userInfo.setUserId(myUid);
                    userInfo.setNickname(myNickName);
                    userInfo.setServerHost(ofServerIp);
                    // ofServerPort must be numeric text; it is parsed to an int for UserInfo but
                    // passed on as the original string in the intent extra.
                    userInfo.setServerPort(Integer.parseInt(ofServerPort));

                    PrefsUtils.saveLoginInfo(activity, userInfo);

                    // 该 showid 已绑定其他 uid 时交给 ChatProvider 处理，否则记录绑定
                    if (PrefsUtils.getChatUid(Integer.parseInt(showid)) != 0 && PrefsUtils.getChatUid(Integer.parseInt(showid)) != myUid) {
                        // showid must be numeric text, since each check parses it with
                        // Integer.parseInt. Example: if showid is bound to uid 500 and myUid is
                        // 700, the 500 binding is handed to migrateChat with customerUid; a stored
                        // 0 or 700 instead falls to the else branch and saves 700 as the binding.
                        ChatProvider chatProvider = new ChatProvider();
                        chatProvider.migrateChat(PrefsUtils.getChatUid(Integer.parseInt(showid)), customerUid);
                    } else {
                        PrefsUtils.saveChatUid(Integer.parseInt(showid), myUid);
                    }

                    PrefsUtils.savePassword(activity, chatPassword);
                    // The chat manager is configured with the application context, and
                    // ShowselfService is started only when ServiceUtils reports it is not already
                    // running.
                    PrivateChatXmppManager.getInstance().configure(true, activity.getApplicationContext());
                    if (!ServiceUtils.isServiceRunning(ShowselfService.class))
                        activity.startService(new Intent(activity.getApplicationContext(), ShowselfService.class));
                    // The chat screen receives both parties' ids, nicknames and avatars, the
                    // customer uid range and the server address. isOfficial is the string "1"
                    // while isBanner is a boolean, so the reading side must use the matching
                    // getters.
                    Intent intent = new Intent(activity, ChatServiceCenterActivity.class);
                    intent.putExtra("uid", myUid);
                    intent.putExtra("fuid", customerUid);
                    intent.putExtra("favatar", customerAvatar);
                    intent.putExtra("avatar", myAvattar);
                    intent.putExtra("fnickname", customerNickName);
                    intent.putExtra("nickname", myNickName);
                    intent.putExtra("isOfficial", "1");
                    intent.putExtra("isBanner", true);
                    intent.putExtra("startUid", customerMinUid);
                    intent.putExtra("endUid", customerMaxUid);
                    intent.putExtra("showid", showid);
                    intent.putExtra("reason", reason);
                    intent.putExtra("ofServerIp", ofServerIp);
                    intent.putExtra("ofServerPort", ofServerPort);
                    activity.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks whether to spend cost coins to send the named gift; for cost 10 and gift X the message
     * asks about spending 10 coins on X. The choice reaches callback through ConfirmDialogHelper,
     * using the shared negative and positive labels and colors.
     */
    public static void showSendGiftConfirmDialog(Context context,final int cost,final String giftname,UserActionCallback callback){
		if(!Utils.isActivityAlive(context))
			return ;
		String msg="是否花费"+cost+"乐币送出"+giftname+"礼物？";
        new ConfirmDialogHelper(context, callback, true).showDialog("", msg ,context.getResources().getString(R.string.negative),context.getResources().getColor(R.color.custom_dialog_negative),context.getResources().getString(R.string.positive),context.getResources().getColor(R.color.custom_dialog_positive));
	}
	 /**
	  * Bottom sheet holding two options and a cancel entry, stretched to full width and wrapped to
	  * its content height.
	  */
	 public static void showCardDialog(Context context,final View.OnClickListener listener) {
		 if(!Utils.isActivityAlive(context))
				return ;
	     final Dialog dialog = new Dialog(context, R.style.dialog);
	     
	        View view = LayoutInflater.from(context).inflate(R.layout.card_dialog, null);
	
	        TextView tvOne = (TextView) view.findViewById(R.id.btn_one);
	        TextView tvTwo = (TextView) view.findViewById(R.id.btn_two);
	        TextView tvThree = (TextView) view.findViewById(R.id.btn_cancel);
	
	        dialog.setContentView(view);
	        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	        dialog.getWindow().setGravity(Gravity.BOTTOM);
	        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
	        dialog.setCanceledOnTouchOutside(true);
	        dialog.show();
	
	        // Both option buttons pass their own view to the same listener, so the listener must
	        // tell them apart by v.getId(). The listener runs before the sheet is dismissed.
	        tvOne.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	listener.onClick(v);
	            	dialog.dismiss();
	            }
	        });
	        tvTwo.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	listener.onClick(v);
	                dialog.dismiss();
	            }
	        });
	        // Cancel only closes the sheet and never calls the listener.
	        tvThree.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
	}
	    /**
	     * Uses the same confirm layout as the gift prompt, telling the user the coin balance is
	     * too low and asking whether to get coins now; callback receives the choice.
	     */
	    public static void showInsufficientBalanceDialog(Context context,UserActionCallback callback){
			if(!Utils.isActivityAlive(context))
				return ;
			final String msg="对不起，您的乐币余额不足。立即获取乐币？";
	        new ConfirmDialogHelper(context, callback, true).showDialog("", msg ,context.getResources().getString(R.string.negative),context.getResources().getColor(R.color.custom_dialog_negative),context.getResources().getString(R.string.positive),context.getResources().getColor(R.color.custom_dialog_positive));
		}
		 /**
		  * Delegates to showFreeMoneyDialog, passing a balance of 0.
		  */
		 public static void showHintDialog(final Context  context,String hint){
			 showFreeMoneyDialog(context,hint,0);
		 }
		 /**
		  * Shows hint under the sweet-hint title with a get-money-for-free button whose tap opens
		  * recharge.
		  */
		 public static void showFreeMoneyDialog(final Context context, String hint, int balance){
			 
			 showCustomAffirmDialog(context, context.getResources().getString(R.string.sweet_hint), hint, context.getResources().getString(R.string.get_money_free),
			 new com.alsania.view.AlterDialog.OnDialogButtonListener() {
					
					@Override
					public void onClick() {
						// When Debouncer.forKey(0).acquire() returns true the tap is dropped and
						// recharge is not opened.
						if(Debouncer.forKey(0).acquire()){
							return ;
						}
						RechargeLauncher.openRecharge(context);
					}
				});
		 }
		 /**
		  * Plain AlertDialog with a notice title and a single confirm button; onClickListener
		  * receives the positive click, and back cancels the dialog without calling it.
		  */
		 public static void showConfirmDialog(Context context,String message, DialogInterface.OnClickListener onClickListener){
			 if(!Utils.isActivityAlive(context))
			     return ;
			 new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_title_notice).setMessage(message)
				.setPositiveButton(R.string.dialog_button_confirm, onClickListener)
				.setCancelable(true).create().show();
		 }
		 
		    /**
		     * Shows the rule notice with mLevelledupDesc as the title, the app name filled into
		     * the first rule line, levelledupAlert as the second line and a fixed third line.
		     */
		    public static  void showRuleDialog(Context context,String mLevelledupDesc,SpannableStringBuilder levelledupAlert, final UserActionCallback callback){
		    	// callback 收到 true 表示点击使用，false 表示点击退出
		    	if(!Utils.isActivityAlive(context))
		    		return;
		    	final com.alsania.view.DialogHelper ruleDialog = new com.alsania.view.DialogHelper();
		        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_rule,null);
		        ((TextView)view.findViewById(R.id.tv_custom_notice_dialog_title)).setText(mLevelledupDesc);
		 
		        TextView rule1=(TextView)view.findViewById(R.id.tv_custom_notice_dialog_note1);
		        TextView rule2=(TextView)view.findViewById(R.id.tv_custom_notice_dialog_note2);
		        TextView rule3=(TextView)view.findViewById(R.id.tv_custom_notice_dialog_note3);
		        rule1.setText(String.format(context.getString(R.string.rule_content1),context.getString(R.string.app_name)));
		        rule2.setText(levelledupAlert);
		        // LinkMovementMethod lets clickable spans inside levelledupAlert react to taps,
		        // and the transparent highlight hides the tint normally drawn on a pressed link.
		        rule2.setHighlightColor(Color.TRANSPARENT);
		        rule2.setMovementMethod(LinkMovementMethod.getInstance());
		        rule3.setText(context.getString(R.string.rule_content3));
		        ((TextView)view.findViewById(R.id.tv_dialog_exit)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						callback.userAction(false);
						ruleDialog.dismiss();
					}
				});
		        ((TextView)view.findViewById(R.id.tv_dialog_use)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						callback.userAction(true);
						ruleDialog.dismiss();
					}
				});
		       // Cancelling by back and by outside touch are both turned off, leaving the exit and
		       // use buttons to close the dialog, each calling callback before dismiss.
		       ruleDialog.setCancelable(false);
		       ruleDialog.setTouchOutsideCancel(false);
		       ruleDialog.showDialog(context, view, 1.0f, Gravity.CENTER);
		    }
		    
		    /**
		     * Same as showCustomAffirmDialog with the standard affirm text on the positive button.
		     */
		    public static void showAffirmDialog(final Context context, String title, String message, com.alsania.view.AlterDialog.OnDialogButtonListener listener){
		    	showCustomAffirmDialog(context, title, message, context.getResources().getString(R.string.affirm), listener);
			}
		    /**
		     * Builds an AlterDialog from title and message, attaches listener and positiveText to
		     * its positive button, then creates it with context.
		     */
		    public static void showCustomAffirmDialog(final Context context, String title, String message, String positiveText, com.alsania.view.AlterDialog.OnDialogButtonListener listener){
		    	

		    	com.alsania.view.AlterDialog alterDialog = new com.alsania.view.AlterDialog(context, title, message);
		    	alterDialog.setPositiveListener(listener);
		    	alterDialog.setPositiveText(positiveText);
		    	alterDialog.createDialog(context);
			}
		    
		    /**
		     * allowBuy true asks to confirm renewing the card, false asks to confirm buying it,
		     * and the word for card is appended after cardname. Example: allowBuy true with
		     * cardname VIP yields a renewal question about the VIP card.
		     */
		    public static void showContinueCardDialog(Context context,boolean allowBuy,String cardname,String hint,com.alsania.view.AlterDialog.OnDialogButtonListener listener){
		    	showCustomAffirmDialog(context, allowBuy?"是否确认续费"+cardname+"卡?":"是否确认购买"+cardname+"卡?", hint, context.getResources().getString(R.string.affirm),listener);
		    }
		    /**
		     * Posts showid to the loginBlock endpoint and, once the request finishes on the main
		     * thread, hands the reply to startChatWithCustomer together with showid and reason.
		     */
		    private static void requestLoginBlock(final  Activity activity,final String showid,final String reason) {
		        RequestParams params = new RequestParams();
		        params.addParam("showid", showid);

		        String url = HttpRequest.transform("v2/users/login/loginBlock",1);
		        ResponseParser parser = new ResponseParser(1);
		        HttpRequest request = new HttpRequest(url, params, parser, activity);


		        request.executeOnMain(new OnRequestFinishListener() {
		            @Override
		            public void onRequestFinish(HttpRequest request, Object result) {
		                startChatWithCustomer(activity, showid, reason, request, result);
		            }
		        });
		    }
    /**
     * Confirm prompt whose message is the submit_clear_beauty string; the choice goes to callback
     * with the shared button labels and colors.
     */
    public static void showClearBeautyDialog(Context context, UserActionCallback callback) {
        if (!Utils.isActivityAlive(context))
            return;
        new ConfirmDialogHelper(context, callback, true).showDialog("", context.getResources().getString(com.sjmedia.R.string.submit_clear_beauty), context.getResources().getString(R.string.negative), context.getResources().getColor(R.color.custom_dialog_negative), context.getResources().getString(R.string.positive), context.getResources().getColor(R.color.custom_dialog_positive));
    }

    /**
     * Shows the account-block notice described by the JSON string data. Malformed JSON is printed
     * and nothing is shown; missing keys become empty strings through optString.
     */
    public static void showOffNumberDialog(final Context context, String data) {
        if (!Utils.isActivityAlive(context))
            return;
        String official_qq;
        final String showid;
        final String reason;
        String duetime;
        try {
            JSONObject  jsonObject = new JSONObject(data);
            showid = jsonObject.optString("showid");
            reason = jsonObject.optString("reason");
            duetime = jsonObject.optString("duetime");
            official_qq = jsonObject.optString("official_qq");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.show_off_number_dialog, null);
        TextView btnOk=(TextView)view.findViewById(R.id.tv_submit);
        TextView btCloseNumberID=(TextView)view.findViewById(R.id.tv_off_num_msg1);
        TextView btReason=(TextView)view.findViewById(R.id.tv_off_num_msg2);
        TextView btEndTime=(TextView)view.findViewById(R.id.tv_off_num_msg3);
        TextView btOfficialQQ=(TextView)view.findViewById(R.id.tv_off_num_msg4);
        // showid, reason and duetime are each formatted into their own string template, while the
        // official contact line is a fixed string.
        btCloseNumberID.setText(String.format(ShowSelfApp.getAppString(R.string.off_number_id), showid));
        btReason.setText(String.format(ShowSelfApp.getAppString(R.string.off_number_reason), reason));
        btEndTime.setText(String.format(ShowSelfApp.getAppString(R.string.off_number_time), duetime));
        btOfficialQQ.setText(ShowSelfApp.getAppString(R.string.official_QQ));
        // The width leaves a 30dp margin on each side; if dp2px(30.0f) gives 90, a 1080-pixel
        // screen yields a 900-pixel dialog.
        int dialogWidth=Utils.getScreenWidth()-DensityUtils.dp2px(30.0f)*2;
        final com.alsania.view.DialogHelper myDialog = new com.alsania.view.DialogHelper();
        myDialog.setTouchOutsideCancel(true);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved credentials are cleared before the block request starts. context is cast
                // to Activity here, so this dialog must be shown from an Activity or the tap
                // throws ClassCastException.
                LoginPrefs.getInstance().clearLoginCredentials();
                requestLoginBlock((Activity)context,showid,reason);
                myDialog.dismiss();
            }
        });
        myDialog.showDialogWithAnimation(context, view, 1.0f, Gravity.CENTER, dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    /**
     * Like showContinueCardDialog, but cardname is used as given with no card word appended.
     */
    public static void showBuyCardDialog(Context context,boolean allowBuy,String cardname,String hint,com.alsania.view.AlterDialog.OnDialogButtonListener listener){
        showCustomAffirmDialog(context, allowBuy?"是否确认续费"+cardname+"?":"是否确认购买"+cardname+"?", hint, context.getResources().getString(R.string.affirm),listener);
    }
}
