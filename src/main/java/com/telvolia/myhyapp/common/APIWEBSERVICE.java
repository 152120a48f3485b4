/*
 * Collects the string constants the app uses to reach its remote web services: one namespace, six
 * endpoint addresses on one host, the web method names grouped under feature headings
 * (registration, login, delivery, stock check, put-in, members, rebates, notices, app update), and
 * a few request parameter names. It holds no logic; as public static final Strings set from
 * literals these are compile-time constants, copied into every class that reads them, so a changed
 * value reaches only the classes compiled again.
 */
package com.telvolia.myhyapp.common;

/**
 * Every member is a public static final String, so no instance carries any data.
 */
public class APIWEBSERVICE {
	/** 远程连接 */
	public static final String REMOTE_NAMESPACE = "http://ws.example/DataInterface/";
	/**
	 * The six endpoint constants differ only in the service file name at the end; moving the
	 * server means editing the host in each of them, since none is built from a shared prefix.
	 */
	public static final String REMOTE_MCSWSIAPI = "http://203.0.113.10/RMIF/EBMIFService.asmx";
	/**
	 * Login endpoint, apart from the RMIFService one; the constant's name is spelled REOMTE and
	 * has to be referenced that way.
	 */
	public static final String REOMTE_USERLOGIN = "http://203.0.113.10/RMIF/userlogin.asmx";
	/**
	 * Per the RMIFAPI labels in MCWebMCMSG, this service carries the login, delivery, order and
	 * stock check calls.
	 */
	public static final String REMOTE_RMIFAPI = "http://203.0.113.10/RMIF/RMIFService.asmx";
	/**
	 * Per the VCIFService labels in MCWebMCMSG, this service carries the member, rebate and
	 * sell-out calls.
	 */
	public static final String REMOTE_VCIFSERVICE = "http://203.0.113.10/RMIF/VCIFService.asmx";
	/**
	 * Per the NoticeService labels in MCWebMCMSG, this service carries the verification code,
	 * message, notice and advertisement calls.
	 */
	public static final String REMOTE_NOTICE = "http://203.0.113.10/RMIF/NoticeService.asmx";
	/**
	 * Per the AppUpdateService labels in MCWebMCMSG, this service carries the version and
	 * about-info calls.
	 */
	public static final String REMOTE_APPUPDATE = "http://203.0.113.10/RMIF/AppUpdateService.asmx";
	/**
	 * 重新进行AES秘钥交换
	 */
	public static final String API_ApplyAESEncryptKey = "ApplyAESEncryptKey";

	/** 注册模块 **/

	/**
	 * 发送验证码
	 */
	public static final String API_SENDVERIFYCODE = "SendVerifyCode";
	/**
	 * MCWebMCMSG numbers the resend and check calls 1100 and 1101, next to 1099 for the send.
	 */
	public static final String API_RESENDVERIFYCODE = "ReSendVerifyCode";
	public static final String API_VERIFYCODE = "VerifyCode";
	/**
	 * Although listed under the registration heading, MCWebMCMSG numbers this call 1041 among the
	 * VCIFService queries.
	 */
	public static final String API_GETMEMBERCOUNTSBYRETAILER = "GetMemberCountsByRetailer";
	/** 登录模块 **/

	/**
	 * 用户登录WEBSERVICE名称 说明 APP 用户登陆
	 */
	public static final String API_LOGIN = "Login1";
	/**
	 * 登出WEBSERVICE名称 说明 APP 用户登出
	 */
	public static final String API_LOGOUT = "Logout";
	/**
	 * 用户登录WEBSERVICE名称 说明 APP 获取当前登录用户信息
	 */
	public static final String API_LOGIN_GETCURRENTUSERJSON = "Login_GetCurrentUserJson";
	/**
	 * 获取新消息数量WEBSERVICE名称
	 */
	public static final String API_GETNEWMSG = "Login_GetNewMsg";

	/**
	 * 修改密码 说明 提供用户修改密码功能
	 */
	public static final String API_CHNAGEPASSWORD = "ChangePassword";
	/**
	 * 获取待签收列表
	 */
	public static final String API_GETNEEDSIGNINJSON = "Delivery_GetNeedSignInJson";

	/**
	 * 获取预备出货单
	 */
	public static final String API_GETPREPARINGJSON = "Delivery_GetPreparingJson";

	/**
	 * 已签收
	 */
	public static final String API_GETSIGNINJSON = "Delivery_GetSignInJson";

	/**
	 * 批量签收
	 */
	public static final String API_BATSIGNINBYCODEJSON = "Delivery_BatSignInByCodeJson";

	/**
	 * 批量装车
	 */
	public static final String API_BATLOADINGBYCODEJSON = "Delivery_BatLoadingByCodeJson";

	/**
	 * 装车
	 */
	public static final String API_LOADING = "Delivery_Loading";

	/**
	 * 发车
	 */

	public static final String API_DEPART = "Delivery_Depart";

	/**
	 * 合单装车
	 */
	public static final String API_LOADINGNOORDER = "Delivery_LoadingNoOrder";
	/**
	 * 获取运输端出货单数量
	 */
	public static final String API_GETRETAILERCOUNTBYDELIVERY = "Delivery_GetRetailerCountByDelivery";

	/**
	 * 取终端运单数量列表（按状态）
	 */
	public static final String API_GETTOTALDELIVERYLISTJSON = "Delivery_GetTotalDeliveryListJson";

	/**
	 * 获取订单列表 （按条件查询）
	 */
	public static final String API_GETDELIVERYLISTBYCLASSIFYSTATEJSON = "Delivery_GetDeliveryListByClassifyStateJson";

	/**
	 * 获取订单信息
	 */
	public static final String API_GETORDERJSON = "Order_GetOrderJson";

	/**
	 * 获取所有订单 说明 根据订单状态返回对应订单
	 */
	public static final String API_GETORDERLISTBYSTATEJSON = "Order_GetOrderListByStateJson";

	/**
	 * 获取运单信息 说明 获取选中的运单信息
	 */
	public static final String API_GETDELIVERYJSON = "Delivery_GetDeliveryJson";
	/**
	 * 获取头信息
	 */
	public static final String API_GETHEADPREPARINGJSON = "Delivery_GetHeadPreparingJson";

	/**
	 * 获取出货单列表 描述 通过指定订单状态查询出货单列表
	 */
	public static final String API_GETDELIVERYLISTBYSTATEJSON = "Delivery_GetDeliveryListByStateJson";

	/**
	 * 获取装车单详情
	 */
	public static final String API_GETLOADINGJSON = "Delivery_GetLoadingJson";

	/**
	 * 获取入库单详情
	 */
	public static final String API_PUTIN_GETPUTINJSON = "PutIn_GetPutInJson";

	/**
	 * 获取终端盘点详情
	 */
	public static final String API_GETCHECKJSON = "CheckInventory_GetCheckJson";
	/**
	 * 新建盘点单
	 */
	public static final String API_CHECKINVENTORYNEW = "CheckInventory_New";

	/**
	 * 取消盘点单编辑
	 */
	public static final String API_CHECKINVENTORYCANCEL = "CheckInventory_Cancel";
	/**
	 * 确认盘点单
	 */
	public static final String API_CHECKINVENTORYCONFIRM = "CheckInventory_Confirm";
	/**
	 * 获取当前客户的库存数据
	 */
	public static final String API_GETCURRENTCLIENTINVENTORYJSON = "Inventory_GetCurrentClientInventoryJson";
	/**
	 * 取消盘点
	 */
	public static final String API_CHECKINVENTORYUNCONFIRM = "CheckInventory_UnConfirm";
	/**
	 * 今日是否可以盘点
	 */
	public static final String API_CHECKINVENTORYCANCHECKTODAY = "CheckInventory_CanCheckToday";
	/**
	 * 根据条码批量盘点
	 */
	public static final String API_CHECKINVENTORYBATCHECKBYCODEJSON = "CheckInventory_BatCheckByCodeJson";
	/**
	 * 获取盘点单列表
	 */
	public static final String API_ALLCHECKINVENTORYJSON = "CheckInventory_AllCheckInventoryJson";

	/**
	 * 创建新的入库单
	 */
	public static final String API_PUTIN_NEWPUTIN = "PutIn_NewPutIn";

	/**
	 * 入库确认新建入库单确认
	 */
	public static final String API_PUTIN_CONFIRMPUTIN = "PutIn_ConfirmPutIn";

	/**
	 * 入库取消新建入库单
	 */
	public static final String API_PUTIN_CANCELPUTIN = "PutIn_CancelPutIn";

	/**
	 * 批量入库
	 */
	public static final String API_PUTIN_BATPUTINBYCODE = "PutIn_BatPutInByCodeJson";

	/**
	 * 获取入库捆包码列表
	 */
	public static final String API_PUTIN_GETPUTINCODELIBJSON = "PutIn_GetPutInCodeLibJson";
	/**
	 * 获取当前客户的库存数据
	 */
	public static final String API_GETINVENTORYJSON = "Inventory_GetInventoryJson";
	/**
	 * 获取当前客户信息 用于APP获取当前客户的信息
	 */
	public static final String API_GETCLIENTINFOJSON = "Client_GetClientInfoJson";
	/**
	 * 根据已注册零售商获取未激活会员的虚拟会员手机号码清单
	 */
	public static final String API_FINDVIRTUALMEMBER = "FindVirtualMemberJson";
	/**
	 * 获取零售商已经激活的会员
	 */
	public static final String API_GETACTIVEMEMBERBYRETAILERJSON = "GetActiveMemberByRetailerJson";
	/**
	 * 获取零售商本月新增的会员手机号码清单
	 */
	public static final String API_FINDTHISMONTHMEMBERBYREGISTRETAILERJSON = "FindThisMonthMemberByRegistRetailerJson";
	/**
	 * 针对已注册零售商获取未激活状态会员相关信息列表
	 */
	public static final String API_FINDMEMBERBYREGISTRETAILERJSON_PAGE = "FindMemberByRegistRetailerJson_Page";
	/**
	 * 添加未注册用户待激活会员
	 */
	public static final String API_ADDMEMBERJSON = "AddMemberJson";
	/**
	 * 根据零售商已经添加的会员手机查找会员
	 */
	public static final String API_FINDMEMBERBYTELENUMJSON = "FindMemberByTeleNumJson";
	/**
	 * 获取子客户信息
	 */
	public static final String API_GETDOWNSTREAMCLIENTS = "Client_GetDownStreamClientsJson";
	/**
	 * 获取会员可预购产品
	 */
	public static final String API_GETMEMBERESTIMATEBUYJSON = "GetMemberEstimateBuyJson";
	/**
	 * 更新会员信息
	 */
	public static final String API_UPDATEMEMBERJSON = "UpdateMemberJson";

	/**
	 * 获取零售商交易总览账期列表信息
	 */
	public static final String API_GETRETAILERTOTALACCOUNTCHANGEDETAILLIST = "GetRetailerTotalAccountChangeDetailList";

	/**
	 * 获取返点信息
	 */
	public static final String API_GETPOINTSINFO = "GetPointsInfo";
	/**
	 * 根据产品编码获取产品信息
	 */
	public static final String API_GETPRODUCTINFOBYPRODUCTCODEJSON = "GetProductInfoByProductCodeJson";
	/**
	 * 零售商销售
	 */
	public static final String API_RETAILERSELLOUTJSON = "RetailerSellOutJson";
	/**
	 * 返点兑换礼品API
	 */
	public static final String API_RETAILEREXCHANGEGIFTJSON = "RetailerExchangeGiftJson";
	/**
	 * 退货确认API
	 */
	public static final String API_RETAILERSELLOUTRETURN = "RetailerSellOutReturn";
	/**
	 * API：GetRetailerAccountChangeDetailListJson　　说明：获取零售商的交易信息流水。
	 */
	public static final String API_GETRETAILERACCOUNTCHANGEDETAILLISTJSON = "GetRetailerAccountChangeDetailListJson";
	/**
	 * API：GetRetailerHomePageJson 说明：用于获取零售商的首页展现数据。
	 */
	public static final String API_GETRETAILERHOMEPAGEJSON = "GetRetailerHomePageJson";
	/**
	 * 入参：唯一码 API：TraceQueryByPieceCodeJson 说明：根据唯一码追溯查询。
	 */
	public static final String API_TRACEQUERYBYPIECECODE = "TraceQueryByPieceCodeJson";
	/**
	 * 零售商销量查询
	 */
	public static final String API_GETRETAILERSELLOUTLISTJSON = "GetRetailerSellOutListJson";
	/**
	 * 获取APP所有红色信息角标数据。
	 */
	public static final String API_GETMYNEWALLCOUNT = "GetMyNewAllCount";
	/**
	 * API：GetAdvertisementListJson 说明：用于获取APP端的广告图地址信息。
	 */
	public static final String API_GETADVERTISEMENTLIST = "GetAdvertisementListJson";
	/**
	 * 获取我的消息列表
	 */
	public static final String API_GETMYMESSAGELISTJSON = "GetMyMessageListJson";
	/** 获取最新App软件版本信息 */
	public static final String API_GETLASTVERSIONINFOJSON = "GetLastVersionInfoJson";
	/** 获取APP关于信息 */
	public static final String API_GETAPPABOUTINFO = "GetAppAboutInfo";

	/**
	 * 将消息设置为指定状态
	 */
	public static final String API_SETMESSAGEREAD = "SetMessageRead";
	/**
	 * 获取消息详情
	 */
	public static final String API_GETNOTICEBYNOTICEIDJSON = "GetNoticeByNoticeIDJson";
	/**
	 * 将消息设置为已读
	 */
	public static final String API_SETHASREAD = "SetHasRead";
	/**
	 * API：GetMyNoticeListJson 说明：获取APP消息通知记录。
	 */
	public static final String API_GETMYNOTICELISTJSON = "GetMyNoticeListJson";
	/**
	 * 全部签收
	 */
	public static final String API_SIGNALL = "Delivery_SignAll";

	public static final String PARAM_AUTHKEY = "AuthKey";

	public static final String PARAM_APLOGIN_USERNAME = "UserName";
	/**
	 * Holds only the parameter's name, never a password value.
	 */
	public static final String PARAM_APLOGIN_PASSWORD = "Password";

	public static final String PARAM_EXTPARAMS = "ExtParams";
	public static final String PARAM_DeviceCode = "DeviceCode";
	/** 加密公钥模数据 */
	public static final String PARAM_Modulus = "Modulus";
	/** 加密公钥指数据 */
	public static final String PARAM_Exponent = "Exponent";
}
