/*
 * Assigns an int code to each remote call, grouped under service headings: 1000 to 1002 for the
 * general remote call and AES key exchange, 1003 to 1063 for RMIFAPI and VCIFService calls, 1091
 * to 1102 for NoticeService and AppUpdateService, and 1401 to 1407 for put-in and inventory.
 * Inside groups the numbers do not follow declaration order, for example 1019 is declared before
 * 1017 and the notice codes after 1102 fall from 1099 to 1091 in mixed order, so a new code has to
 * be checked against every value, not just the last one declared.
 */
package com.telvolia.myhyapp.common;

/**
 * No two constants share a value, so a switch with one case per constant compiles; unused ranges
 * include 1008 to 1010, 1029 to 1030, 1040, 1059 to 1060 and 1064 to 1090. Many codes line up with
 * an API_ constant in APIWEBSERVICE, as MCMSG_LOGIN with API_LOGIN, though names do not always
 * match exactly (MCMSG_CHANGEPASSWORD and API_CHNAGEPASSWORD), and MCMSG_SENDTOREMOTESERVER and
 * MCMSG_RAPPLYAESENCRYPTKEY have no API_ counterpart there.
 */
public class MCWebMCMSG {
	/** MCSWsIAPI 查询消息序号开始 */
	/** MCSWsIAPI.SendToRemoteServer */
	public static final int MCMSG_SENDTOREMOTESERVER = 1000;

	/**
	 * APP重新请求AES秘钥交换
	 */
	public static final int MCMSG_APPLYAESENCRYPTKEY = 1001;

	/**
	 * 用来通知APP需要重新进行AES秘钥交换
	 */
	public static final int MCMSG_RAPPLYAESENCRYPTKEY = 1002;

	/** RMIFAPI 查询消息序号开始 */
	/** RMIFAPI.USERLOGIN */
	public static final int MCMSG_LOGIN = 1003;
	/** RMIFAPI.GETCURRENTUSERJSON */
	public static final int MCMSG_GETCURRENTUSERJSON = 1004;
	/** RMIFAPI.GETNEWMSG */
	public static final int MCMSG_GETNEWMSG = 1005;
	/** RMIFAPI.CHANGEPASSWORD */
	public static final int MCMSG_CHANGEPASSWORD = 1006;
	/** RMIFAPI.LOGOUT */
	public static final int MCMSG_LOGOUT = 1007;

	/** RMIFAPI 运输端出货单服务事件消息序号开始 */
	/** RMIFAPI.GETNEEDSIGNINJSON */
	public static final int MCMSG_GETNEEDSIGNINJSON = 1011;
	/** RMIFAPI.GETPREPARINGJSON */
	public static final int MCMSG_GETPREPARINGJSON = 1012;
	/** RMIFAPI.GETDELIVERYJSON */
	public static final int MCMSG_GETDELIVERYJSON = 1013;
	/** RMIFAPI.BATSIGNINBYCODEJSON */
	public static final int MCMSG_BATSIGNINBYCODEJSON = 1014;
	/** RMIFAPI.BATLOADINGBYCODEJSON */
	public static final int MCMSG_BATLOADINGBYCODEJSON = 1015;
	/** RMIFAPI.LOADING */
	public static final int MCMSG_LOADING = 1016;
	/** RMIFAPI.SignAll */
	public static final int MCMSG_SIGNALL = 1019;
	/** RMIFAPI.DEPART */
	public static final int MCMSG_DEPART = 1017;
	/** RMIFAPI.LOADINGNOORDER */
	public static final int MCMSG_LOADINGNOORDER = 1018;
	/** RMIFAPI.GETRETAILERCOUNTBYDELIVERY */
	public static final int MCMSG_GETRETAILERCOUNTBYDELIVERY = 1020;
	/** RMIFAPI.GETTOTALDELIVERYLISTJSON */
	public static final int MCMSG_GETTOTALDELIVERYLISTJSON = 1021;
	/** RMIFAPI.GETSIGNINJSON */
	public static final int MCMSG_GETSIGNINJSON = 1022;
	/** RMIFAPI.GETHEADPREPARINGJSON */
	public static final int MCMSG_GETHEADPREPARINGJSON = 1023;
	/** RMIFAPI.GETDELIVERYLISTBYSTATEJSON */
	public static final int MCMSG_GETDELIVERYLISTBYSTATEJSON = 1024;
	/** RMIFAPI.GETDELIVERYLISTBYCLASSIFYSTATEJSON */
	public static final int MCMSG_GETDELIVERYLISTBYCLASSIFYSTATEJSON = 1025;
	/** RMIFAPI.GETORDERLISTBYSTATEJSON */
	public static final int MCMSG_GETORDERLISTBYSTATEJSON = 1026;
	/** RMIFAPI.GETORDERJSON */
	public static final int MCMSG_GETORDERJSON = 1027;
	/** RMIFAPI.GETLOADINGJSON */
	public static final int MCMSG_GETLOADINGJSON = 1028;

	/** RMIFAPI 库存盘点服务事件消息序号开始 */
	/** RMIFAPI.GetCurrentClientInventoryJson */
	public static final int MCMSG_GETCURRENTCLIENTINVENTORYJSON = 1031;
	/**
	 * RMIFAPI.AllCheckInventoryJson
	 * */
	public static final int MCMSG_ALLCHECKINVENTORYJSON = 1032;
	/**
	 * RMIFAPI.GetCheckJson
	 * */
	public static final int MCMSG_GETCHECKJSON = 1033;
	/**
	 * RMIFAPI.CheckInventory_Cancel
	 * */
	public static final int MCMSG_CHECKINVENTORYCANCEL = 1035;
	/**
	 * RMIFAPI.CheckInventory_New
	 * */
	public static final int MCMSG_CHECKINVENTORYNEW = 1034;
	/**
	 * RMIFAPI.CheckInventory_Confirm
	 * */
	public static final int MCMSG_CHECKINVENTORYCONFIRM = 1036;
	/**
	 * RMIFAPI.CheckInventory_CanCheckToday
	 * */
	public static final int MCMSG_CHECKINVENTORYCANCHECKTODAY = 1037;
	/**
	 * RMIFAPI.CheckInventory_BatCheckByCodeJson
	 * */
	public static final int MCMSG_BATCHECKBYCODEJSON = 1038;
	/**
	 * RMIFAPI.CheckInventory_UnConfirm
	 * */
	public static final int MCMSG_CHECKINVENTORYUNCONFIRM = 1039;

	/** VCIFService 查询消息序号开始 */
	/** VCIFService.GetMemberCountsByRetailer */
	public static final int MCMSG_GETMEMBERCOUNTSBYRETAILER = 1041;
	/** VCIFService.FindThisMonthMemberByRegistRetailerJson */
	public static final int MCMSG_FINDTHISMONTHMEMBERBYREGISTRETAILERJSON = 1042;
	/** VCIFService.GetActiveMemberByRetailerJson */
	public static final int MCMSG_GETACTIVEMEMBERBYRETAILERJSON = 1043;
	/** VCIFService.FindVirtualMemberJson */
	public static final int MCMSG_FINDVIRTUALMEMBER = 1044;
	/** RMIFAPI.GETCLIENTINFOJSON */
	public static final int MCMSG_GETCLIENTINFOJSON = 1045;
	/** VCIFService.FindMemberByRegistRetailerJson_Page */
	public static final int MCMSG_FINDMEMBERBYREGISTRETAILERJSON_PAGE = 1046;
	/** VCIFService.FindMemberByTeleNumJson */
	public static final int MCMSG_FINDMEMBERBYTELENUMJSON = 1047;
	/** VCIFService 事件消息序号开始 */
	/** VCIFService.AddMemberJson */
	public static final int MCMSG_ADDMEMBERJSON = 1048;
	/** VCIFService.UpdateMemberJson */
	public static final int MCMSG_UPDATEMEMBERJSON = 1049;

	/** VCIFService 会员服务事件消息序号开始 */
	/** VCIFService.GetMemberEstimateBuyJson */
	public static final int MCMSG_GETMEMBERESTIMATEBUYJSON = 1050;

	/** VCIFService 返点兑换服务事件消息序号开始 */
	/** VCIFService.GetRetailerTotalAccountChangeDetailList */
	public static final int MCMSG_GETRETAILERTOTALACCOUNTCHANGEDETAILLIST = 1051;
	/** VCIFService.GetPointsInfo */
	public static final int MCMSG_GETPOINTSINFO = 1052;
	/** VCIFService.RetailerSellOutJson */
	public static final int MCMSG_RETAILERSELLOUTJSON = 1053;
	/**
	 * VCIFService.GetProductInfoByProductCodeJson
	 */
	public static final int MCMSG_GETPRODUCTINFOBYPRODUCTCODEJSON = 1054;
	/**
	 * VCIFService.RetailerExchangeGiftJson
	 */
	public static final int MCMSG_RETAILEREXCHANGEGIFTJSON = 1055;
	
	/**
	 * VCIFService.RetailerSellOutReturn
	 */
	public static final int MCMSG_RETAILERSELLOUTRETURN = 1056;
	/**
	 * VCIFService.GetRetailerAccountChangeDetailList
	 */
	public static final int MCMSG_GETRETAILERACCOUNTCHANGEDETAILLISTJSON = 1057;
	
	
	/**
	 * GetRetailerHomePageJson
	 */
	public static final int MCMSG_GETRETAILERHOMEPAGEJSON = 1058;

	
	/**
	 * VCIFService.TraceQueryByPieceCodeJson
	 */
	public static final int MCMSG_TRACEQUERYBYPIECECODE = 1062;

	/**
	 * RMIFAPI.GetDownStreamClient二层次获取下级客户JSON
	 */
	public static final int MCMSG_GETDOWNSTREAMCLIENTSJSON = 1063;
	/**
	 * VCIFService.GetRetailerSellOutListJson
	 */
	public static final int MCMSG_GETRETAILERSELLOUTLISTJSON = 1061;

	/** NoticeService 查询消息序号开始 */
	/** NoticeService.ResendVerifyCode */
	public static final int MCMSG_RESENDVERIFYCODE = 1100;
	/** NoticeService.VerifyCode */
	public static final int MCMSG_VERIFYCODE = 1101;
	/** NoticeService.GetAdvertisementListJson */
	public static final int MCMSG_GETADVERTISEMENTLIST = 1102;

	/** NoticeService 事件消息序号开始 */
	/** NoticeService.SendVerifyCode */
	public static final int MCMSG_SENDVERIFYCODE = 1099;
	/** NoticeService.GetMyMessageListJson */
	public static final int MCMSG_GETMYMESSAGELISTJSON = 1096;
	/** NoticeService.GetMyNewAllCount */
	public static final int MCMSG_GETMYNEWALLCOUNT = 1098;
	/** NoticeService.SetMessageRead */
	public static final int MCMSG_SETMESSAGEREAD = 1097;
	/** NoticeService 公告服务事件消息序号开始 */

	/** NoticeService.SetHasRead */
	public static final int MCMSG_SETHASREAD = 1095;
	/** NoticeService.GetNoticeByNoticeIDJson */
	public static final int MCMSG_GETNOTICEBYNOTICEIDJSON = 1094;
	/** NoticeService.GetMyNoticeListJson */
	public static final int MCMSG_GETMYNOTICELISTJSON = 1093;

	/** AppUpdateService 查询消息序号开始 */
	/** AppUpdateService.GetLastVersionInfoJson */
	public static final int MCMSG_GETLASTVERSIONINFOJSON = 1092;

	/** AppUpdateService 事件消息序号开始 */
	/** AppUpdateService.GetAppAboutInfo */
	public static final int MCMSG_GETAPPABOUTINFO = 1091;

	/** PUTIN 服务事件消息序号开始 */
	/** PUTIN.NewPutIn */
	public static final int MCMSG_PUTIN_NEWPUTIN = 1401;
	/** PUTIN.GETPUTINJSON */
	public static final int MCMSG_PUTIN_GETPUTINJSON = 1406;
	/** PUTIN.PUTIN_GETPUTINCODELIBJSON */
	public static final int MCMSG_PUTIN_GETPUTINCODELIBJSON = 1405;
	/** PUTIN.ConfirmPutIn */
	public static final int MCMSG_PUTIN_CONFIRMPUTIN = 1403;
	/** PUTIN.CancelPutIn */
	public static final int MCMSG_PUTIN_CANCELPUTIN = 1404;
	/** PUTIN.BatPutInByCodeJson */
	public static final int MCMSG_PUTIN_BATPUTINBYCODE = 1402;

	/** 获取当前客户的库存数据 */
	public static final int MCMSG_GETINVENTORYJSON = 1407;

}
