/*
 * Holds the server's base address, two folders on external storage, and the relative paths of the
 * server endpoints the client calls. Each path is meant to be appended to URL, and its first
 * segments after "api/" name the server group, such as User, Mall, Repair or TVCharge. Every
 * literal here is a compile-time constant, so the compiler copies it into each class that reads
 * it, and changing one means rebuilding those classes as well. IMAGEPATH and DOWNLOADPATH are the
 * exception: they call Environment and are computed once, when this class is first initialized.
 * Some paths sit under more than one name; MEFORUMSINFO and InfoGetForumInfo, for example, hold
 * the same text, so editing one leaves the other unchanged.
 */
package util.common;

import android.os.Environment;

/**
 * A holder with no methods and no instance state; code reads its static fields directly. Reading a
 * literal constant does not start class initialization, because the value is already copied into
 * the caller. Reading IMAGEPATH or DOWNLOADPATH does start it, and that runs both Environment
 * calls at the same moment.
 */
public class Constants {

	/**
	 * The base that every relative path below is joined to. It ends in "/", and each path starts
	 * with "api/" and has no leading slash, so URL + ABOUTUS produces exactly one separator before
	 * "api/About/GetAbout". Adding a leading slash to a path, or dropping the trailing slash here,
	 * would give a doubled or missing separator. It is a compile-time constant, so a new host or
	 * port only takes effect in callers once they are recompiled.
	 */
	public static final String URL = "http://203.0.113.10:8038/";
	/**
	 * 存放图片地址
	 */
	public static final String IMAGEPATH = Environment
			.getExternalStorageDirectory() + "/eHome/IMAGE/";

	/**
	 * Built by string concatenation from the File that Environment.getExternalStorageDirectory()
	 * returns, so the File's path text comes first. If that directory were "/storage/emulated/0",
	 * the value would be "/storage/emulated/0/eHome/DOWNLOAD/". The value is fixed when the class
	 * initializes and does not follow later changes in storage state. The trailing slash lets a
	 * caller append a file name directly. It shares the eHome root with IMAGEPATH, and nothing in
	 * this class creates either directory.
	 */
	public static final String DOWNLOADPATH = Environment
			.getExternalStorageDirectory() + "/eHome/DOWNLOAD/";

	/**
	 * 关于我们
	 */
	public static final String ABOUTUS = "api/About/GetAbout";

	/**
	 * 注册
	 */
	public static final String REGISTER = "api/User/Register";

	/**
	 * 登陆
	 */
	public static final String UserLogin = "api/User/UserLogin";

	/**
	 * 修改密码
	 */
	public static final String UPDATEPASSWORD = "api/User/UpdatePassword";

	/**
	 * 找回密码
	 */
	public static final String FindPassword = "api/User/FindPassword";

	/**
	 * 获取验证码
	 */
	public static final String GETCHECKPHONECODE = "api/User/GetCheckPhoneCode";

	/**
	 * 获取验证码
	 */
	public static final String GetCheckPhoneCode_New = "api/User/GetCheckPhoneCode_New";

	/**
	 * 获取用户信息
	 */
	public static final String GETMYINFO = "api/User/GetuserInfo";

	/**
	 * 修改用户信息
	 */
	public static final String UPDATEMYINFO = "api/User/UpdateUserInfo";

	/**
	 * 修改注册信息
	 */
	public static final String UPDATEREGINFO = "api/User/UpdateRegInfo";

	/**
	 * 获取用户头像
	 */
	public static final String GetUserAVATAR = "api/User/GetUserAVATAR";

	/**
	 * 获取用户积分
	 */
	public static final String GETUSERINTE = "api/User/GetUserIntegral";

	/**
	 * 获取所有小区信息
	 */
	public static final String GETCOMMUNITY = "api/House/GetCountyCommunity";

	/**
	 * 获取小区栋楼信息
	 */
	public static final String GETBUILDING = "api/House/GetBuildding";

	/**
	 * 完善用户信息
	 */
	public static final String PERFECTUSERINFO = "api/User/PerfectUserInfo";

	/**
	 * 获取用户类型
	 */
	public static final String GETUSERTYPE = "api/User/GetUserType";

	/**
	 * 获取业主已有房屋信息列表
	 */
	public static final String GETHOUSE = "api/House/GetHouse";

	/**
	 * 获取用户的房屋信息
	 */
	public static final String GETHOUSEBYUSER = "api/User/GetHouseByUser";

	/**
	 * 添加业主房屋信息
	 */
	public static final String ADDHOUSE = "api/User/AddUserHouse";

	/**
	 * 添加业主联系人
	 */
	public static final String ADDOWNERLINKER = "api/ManagmentService/AddOwnerLinker";

	/**
	 * 获取子用户信息
	 */
	public static final String GETCHILDUSERS = "api/ManagmentService/GetChildUsers";

	/**
	 * 获得服务评价列表
	 */
	public static final String GETFORUMS = "api/Forum/GetForums";

	/**
	 * 获取主题类型
	 */
	public static final String FORUMSTYPE = "api/Forum/GetForumsTypeList";

	/**
	 * 获取服务评价主题信息根据ID
	 */
	public static final String FORUMINFO = "api/Forum/GetForumInfo";

	/**
	 * 获取服务评价回复信息
	 */
	public static final String COMMENTS = "api/Forum/GetComments";

	/**
	 * 发布服务评价主题
	 */
	public static final String PUBLICFORUM = "api/Forum/PublicForum";

	/**
	 * 发布服务评价回复
	 */
	public static final String PUBLICCOMMENT = "api/Forum/PublicComment";

	/**
	 * 服务评价获取最新的主题ID
	 */
	public static final String NEWFORUM = "api/Forum/GetNewForum";

	/**
	 * 服务评价获取最新的回复ID
	 */
	public static final String NEWCOMMENT = "api/Forum/GetNewComment";

	/**
	 * 点赞
	 */
	public static final String ClickALike = "api/Forum/ClickALike";

	/**
	 * 物业公告
	 */
	public static final String NOGETFORUMS = "api/Notice/GetForums";

	/**
	 * 物业公告类型
	 */
	public static final String NOFORUMSTYPE = "api/Notice/GetForumsTypeList";

	/**
	 * 物业公告主题信息
	 */
	public static final String NOFORUMINFO = "api/Notice/GetNewForumInfo";

	/**
	 * 物业公告回复
	 */
	public static final String NOCOMMENTS = "api/Notice/GetComments";

	/**
	 * 物业公告发布主题
	 */
	public static final String NOPUBLICFORUM = "api/Notice/PublicForum";

	/**
	 * 物业公告发布回复
	 */
	public static final String NOPUBLICCOMMENT = "api/Notice/PublicComment";

	/**
	 * 物业公告最新主题ID
	 */
	public static final String NONEWFORUM = "api/Notice/GetNewForum";

	/**
	 * 物业公告最新回复ID
	 */
	public static final String NONEWCOMMENT = "api/Notice/GetNewComment";

	/**
	 * 物业公告条数
	 */
	public static final String GetNoticeCount = "api/Notice/GetNoticeCount";

	/**
	 * 意见建议主题
	 */
	public static final String MEGETFORUMS = "api/Suggest/GetForums";

	/**
	 * 意见建议类型
	 */
	public static final String MEFORUMSTYPE = "api/Suggest/GetForumsTypeList";

	/**
	 * 意见建议主题信息
	 */
	public static final String MEFORUMINFO = "api/Suggest/GetForumInfo";

	/**
	 * 意见建议回复
	 */
	public static final String MECOMMENTS = "api/Suggest/GetComments";

	/**
	 * 意见建议发布主题
	 */
	public static final String MEPUBLICFORUM = "api/Suggest/PublicForum";

	/**
	 * 意见建议发布回复
	 */
	public static final String MEPUBLICCOMMENT = "api/Suggest/PublicComment";

	/**
	 * 意见建议最新主题
	 */
	public static final String MENEWFORUM = "api/Suggest/GetNewForum";

	/**
	 * 意见建议最新回复
	 */
	public static final String MENEWCOMMENT = "api/Suggest/GetNewComment";

	/**
	 * 信息通知主题信息
	 */
	public static final String MEFORUMSINFO = "api/Message/GetForumInfo";

	/**
	 * 系统报告发布主题
	 */
	public static final String SYSTEMREPORTF = "api/SystemReport/PublicForum";

	/**
	 * 系统报告最新主题
	 */
	public static final String SYSTEMREPORTN = "api/SystemReport/GetNewForum";

	/**
	 * 获取资费信息
	 */
	public static final String GETCHARGE = "api/Charges/GetOwnerCharge";

	/**
	 * 上传付款信息
	 */
	public static final String UpLoadPayInfo = "api/Mall/UpLoadPayInfo";

	/**
	 * 获取用户订单列表
	 */
	public static final String GETUSERBILL = "api/Mall/GetUserBill";

	/**
	 * 获取用户订单列表
	 */
	public static final String GetUserBillNew = "api/Mall/GetUserBill_New_New";

	/**
	 * 获取我的购物车信息
	 */
	public static final String GetUserMallCarNew = "api/Mall/GetUserMallCar_New";

	/**
	 * 获取我的购物车数据模型
	 */
	public static final String MALLCARMODULE = "api/Mall/GetMallCarModule";

	/**
	 * 获取购物车
	 */
	public static final String USERMALLCAR = "api/Mall/GetUserMallCar";

	/**
	 * 购物车提交信息
	 */
	public static final String USERSUBMIT = "api/Mall/UserSubmitBill";
	/**
	 * 购物车提交信息
	 */
	public static final String UserSubmitBillNew = "api/Mall/UserSubmitBillNew";

	/**
	 * 根据ID获取订单信息
	 */
	public static final String ONEBILL = "api/Mall/GetOneBill";


	/**
	 * 根据ID获取订单信息
	 */
	public static final String GetOneBillNew = "api/Mall/GetOneBillNew";


	/**
	 * 创建订单
	 */
	public static final String USERCREATEBILL = "api/Mall/UserCreateBill";

	/**
	 * 创建订单
	 */
	public static final String UserCreateBillNew = "api/Mall/UserCreateBillNew";
	/**
	 * 物品类型
	 */
	public static final String TYPEINFO = "api/Mall/GetTypeInfo";

	/**
	 * 获取全部类型商品信息
	 */
	public static final String GetFullTypeInfo = "api/Mall/GetFullTypeInfo";

	/**
	 * 获取新商品
	 */
	public static final String GetNewItems = "api/Mall/GetNewItems";

	/**
	 * 获取商家自身商品合计
	 */
	public static final String GetItemByMySelfByTotal = "api/Mall/GetItemByMySelfByTotal";

	/**
	 * 电信网购信息
	 */
	public static final String GETCHINANET = "api/DianXin/GetMallInfo";

	/**
	 * 电信网购提交信息
	 */
	public static final String SUBMITORDER = "api/DianXin/SubmitOrder";

	/**
	 * 获取订单信息
	 */
	public static final String GETORDERINFO = "api/DianXin/GetOrderInfo";

	/**
	 * 取消报修订单
	 */
	public static final String UpdateRepairOrder = "api/Repair/UpdateRepairOrder";

	/**
	 * 物业维修给业主的服务人员信息
	 */
	public static final String OWNERORDER = "api/Repair/GetOwnerOrderList";

	/**
	 * 获取用户报修单列表
	 */
	public static final String GetUserOrderList = "api/Repair/GetUserOrderList";

	/**
	 * 报修评论
	 */
	public static final String RepairContent = "api/Repair/PL";

	/**
	 * 根据ID获取维修单信息
	 */
	public static final String ONEORDER = "api/Repair/GetOneOrder_New";


	/**
	 * 获取房屋地址根据房屋ID
	 */
	public static final String GETHOUSEADDRESSBYHOUSEID = "api/House/GetHouseAddressByHouseID";

	/**
	 * 获取物业公司信息
	 */
	public static final String GETMANAGEMENTCOMPANYINFO = "api/ManagementCompany/GetManagementCompanyInfoByHouse";

	/**
	 * 提交物业维修信息
	 */
	public static final String SAVEREPAIRORDER = "api/Repair/SaveRepairOrder";

	/**
	 * 根据房屋ID提交物业维修信息
	 */
	public static final String SaveRepairOrderByHouseID = "api/Repair/SaveRepairOrderByHouseID";

	/**
	 * 扫码
	 */
	public static final String QRCODE = "api/Mall/ScanOnSale";

	/**
	 * 删除订单
	 */
	public static final String UserDelOrder = "api/Mall/UserDelOrder";

	/**
	 * 获取推送地址
	 */
	public static final String GETPUBLICUSEREXPNFO = "api/User/GetPublicUserExpInfo";

	/**
	 * 新用户公共信息注册
	 */
	public static final String NEWREGISTER = "api/User/NewPublicUserRegister";
	/**
	 * 新用户公共信息注册
	 */
	public static final String NewPublicUserRegister_new = "api/User/NewPublicUserRegister_new_ByLinkNum";

	/**
	 * 公共用户转换为家庭用户
	 */
	public static final String PUBLICTOHOUSEHOLD = "api/User/ChangePublicUserToHouseholdsUser";

	/**
	 * 群发家庭用户登陆请求
	 */
	public static final String FREEUserLogin = "api/User/FreeUserLogin";

	/**
	 * 群发家庭用户获取房屋
	 */
	public static final String FreeUserGetHouse = "api/User/FreeUserGetHouse";
	/**
	 * 用户绑定QQ或者微信
	 */
	public static final String UserBingQQ_WX = "api/User/UserBingQQ_WX";

	/**
	 * 检查用户是否有绑定QQ或者微信的信息
	 */
	public static final String CheckUserBingQQ_WX = "api/User/CheckUserBingQQ_WX";
	/**
	 * 查询电话是否注册过用户
	 */
	public static final String CheckPhoneHaveBind = "api/User/CheckPhoneHaveBind";

	/**
	 * 获取分享信息
	 */
	public static final String Share = "api/Share/GetShare";
	/**
	 * 添加图片
	 */
	public static final String ADDIMAGE = "api/Image/UpLoadImage";

	/**
	 * 获取图片名称
	 */
	public static final String GETIMGNAME = "api/Image/GetImageNames";

	/**
	 * Relative path in the AppVersion group, joined to URL like the others. It is the only entry
	 * in that group, and unlike most of its neighbours it has no descriptive comment, so the
	 * request and reply it expects can only be learned from the code that sends it.
	 */
	public static final String CHECKAPPVERSION = "api/AppVersion/CheckAppVersion";

	/**
	 * 获取用户家庭成员
	 */
	public static final String GETFAMILY = "api/User/GetFamilyType";

	/**
	 * 根据房屋ID获取业主信息
	 */
	public static final String GETOWNERBYUSERID = "api/House/GetOwnerByHouseID";

	/**
	 * 获取报修模块
	 */
	public static final String MODULEREPAIR = "api/Repair/GetRepairModule";

	/**
	 * 获取资费信息(新接口)
	 */
	public static final String GetOwnerChargeNotFinish = "api/Charges/GetOwnerChargeNotFinish";
	/**
	 * 提交缴费信息
	 */
	public static final String BillUpLoadPayInfo = "api/Charges/UpLoadPayInfo_Charge";

	/**
	 * 获取滞纳金信息
	 */
	public static final String GetHouseLateFeeCharge = "api/Charges/GetHouseLateFeeCharge";

	/**
	 * 提交滞纳金缴费信息
	 */
	public static final String UpLoadPayInfo_HouseLateFeeCharge = "api/Charges/UpLoadPayInfo_HouseLateFeeCharge";

	/**
	 * 获取电话列表
	 */
	public static final String GetPhones = "api/PhoneCalls/GetPhones";

	/**
	 * 地图定位上传数据
	 */
	public static final String UPLOAD_GPS = "api/GPS/UpLoadGPSInfo";

	/**
	 * 设置监护
	 */
	public static final String SETMONITOR = "api/GPS/SetMonitor";

	/**
	 * 查询用户关心的小孩和老人
	 */
	public static final String GETCLILDANDMAN = "api/GPS/GetMoritorUserList";

	/**
	 * 查询用户小孩和老人的坐标
	 */
	public static final String GETUSERGPSINFO = "api/GPS/GetUserGPSInfo";

	/**
	 * 查询监护控制用户列表
	 */
	public static final String GetMoritorControlUserList = "api/GPS/GetMoritorControlUserList";
	/**
	 * 获取设备信息
	 */
	public static final String GetUserDeviceInfo = "api/Vedio/GetUserDeviceInfo";
	/**
	 * 共享设备给他人
	 */
	public static final String ShareDeviceToUser = "api/Vedio/ShareDeviceToUser";
	/**
	 * Belongs to the same "api/Vedio/" group as ShareDeviceToUser and GetShareUserList; the group
	 * name is spelled as the server expects. By name it undoes a share made through
	 * ShareDeviceToUser, with GetShareUserList returning the current shares, but the fields it
	 * sends are set by the calling code, not here.
	 */
	public static final String DeleteDeviceShareUser = "api/Vedio/DeleteDeviceShareUser";
	/**
	 * 获取共享给他人用户列表
	 */
	public static final String GetShareUserList = "api/Vedio/GetShareUserList";

	/**
	 * 自主添加设备到用户
	 */
	public static final String BindDeviceToUser = "api/Vedio/BindDeviceToUser";

	/**
	 * 获取小区下所有视频设备信息
	 */
	public static final String GetCommunityVedioDeviceInfo = "api/Vedio/GetCommunityVedioDeviceInfo";

	/**
	 * 上传用户手机型号信息
	 */
	public static final String UploadUserMobileTypeInfo = "api/User/UploadUserMobileTypeInfo";
	/**
	 * 获取所有省份城市信息
	 */
	public static final String GetProvinceCitys = "api/House/GetProvinceCitys";

	/**
	 * 以省查市
	 */
	public static final String Province = "api/House/Province";

	/**
	 * 以市查区
	 */
	public static final String GetCity = "api/House/GetCity";

	/**
	 * 以区查小区
	 */
	public static final String GetCounty = "api/House/GetCounty";

	/**
	 * 功能模块(client)
	 */
	public static final String GetCompanyModel = "api/MallManager/GetCompanyModel";
	/**
	 * 获取物品列表
	 */
	public static final String MALLFORUMS = "api/Mall/GetMallItems";
	/**
	 * 获取物品信息根据ID
	 */
	public static final String MALLFORUMSINFO = "api/Mall/GetForumInfo";
	/**
	 * 获取热门物品列表
	 */
	public static final String MALLHostLIST = "api/Mall/GetHostList";
	/**
	 * 获取热门物品列表
	 */
	public static final String GetHostListNew = "api/Mall/GetHostListNew";
	/**
	 * 物品收藏
	 */
	public static final String MALLCOLLECTION = "api/Mall/CollectionForums";

	/**
	 * 检查该物品是否有物品收藏
	 */
	public static final String CHECKFORUM = "api/Mall/CheckForumsHaveCollection";

	/**
	 * 检查该服务是否有物品收藏
	 */
	public static final String CHECKFORUMS = "api/Forum/CheckForumsHaveCollection";

	/**
	 * 查询当前用户的所有的收藏物品
	 */
	public static final String MYCOLLECTION = "api/Mall/GetMyCollectionForums";

	/**
	 * 查询当前用户的所有的收藏服务
	 */
	public static final String MYCFORUMS = "api/Forum/GetMyCollectionForums";

	/**
	 * 查询当前用户的所有的发布信息
	 */
	public static final String MYFORUMS = "api/Forum/GetMyForums";

	/**
	 * 收藏服务
	 */
	public static final String COLLECTIONFORUMS = "api/Forum/CollectionForums";

	/**
	 * 添加商品到购物车
	 */
	public static final String ADDITEMDATA = "api/Mall/UserAddItemDataToMalLCar";

	/**
	 * 移出商品或清楚购物车
	 */
	public static final String REMOVEITEMFROM = "api/Mall/RemoveItemFromMallCar";

	/**
	 * 物联网查询用户缴费缴费信息
	 */
	public static final String GETUSERLINK = "api/Mall/GetUserLinkInfo";

	/**
	 * 扫描垃圾回收码
	 */
	public static final String QRCODEGARBAGE = "api/PublicWelfare/ScanOnGarbage";

	/**
	 * 再次支付
	 */
	public static final String GetBillAtm = "api/Mall/GetBillAtm";

	/**
	 * 确认收货
	 */
	public static final String UserConfirmBill = "api/Mall/UserConfirmBill";

	/**
	 * 更新用户提交的信息
	 */
	public static final String UpdateUserSubmitBillNew = "api/Mall/UpdateUserSubmitBillNew";
	/**
	 * 其他区域小区列表地图API
	 */
	public static final String GetCommunityListsByAreaID = "api/AroundCommunity/GetCommunityListsByAreaID";
	/**
	 * 其他区域小区列表API
	 * 此方法根据小区名称进行模糊查询小区，方便查询
	 */
	public static final String GetCommunityListsByAreaName = "api/AroundCommunity/GetCommunityListsByAreaName";
	/********* 以下为新的信息的接口 *********/

	/**
	 * 获取视频示例
	 */
	public static final String GETSAMPLE = "api/Vedio/GetSample";

	/**
	 * 获取客户端首页广告或广告商列表
	 */
	public static final String GUANGGAOLIST = "api/Commercials/GetGuangGaoList";

	/**
	 * 查看推送条数
	 */
	public static final String GetnNotReadCounts = "api/Forum/GetnNotReadCounts";

	/**
	 * 查看推送条数
	 */
	public static final String NoticGetnNotReadCounts = "api/Notice/GetnNotReadCounts";

	/**
	 * 获取物品信息通过关键字
	 */
	public static final String getGoodListBySeach = "api/Mall/getGoodListBySeach";

	/**
	 * 品牌信息
	 */
	public static final String getGoodListByCompanyName = "api/Mall/getGoodListByCompanyName";

	/**
	 * 获取品牌下的产品信息
	 */
	public static final String getGoodListByCompany = "api/Mall/getGoodListByCompany";

	/**
	 * 获取品牌下的若选定类型下的产品信息
	 */
	public static final String getGoodListByCompanyAndType = "api/Mall/getGoodListByCompanyAndType";

	/**
	 * 获取分类下关键字产品信息
	 */
	public static final String getGoodListBySeachByType = "api/Mall/getGoodListBySeachByType";

	/**
	 * 查询该小区是否开启非地图搜索功能
	 */
	public static final String GetIsOpenSearchNotMap = "api/AroundCommunity/GetIsOpenSearchNotMap";

	/**
	 * 获取商圈广告或广告商列表
	 */
	public static final String GetGuangGaoListOnShangQuan = "api/Commercials/GetGuangGaoListOnShangQuan";

	/**
	 * 获取服务页广告或广告商列表
	 */
	public static final String GetGuangGaoListOnFuWu = "api/Commercials/GetGuangGaoListOnFuWu";

	/**
	 * 根据卡号查询当前用户的缴费信息
	 */
	public static final String GetOwnerChargeNotFinishByCardNO = "api/TVCharge/GetOwnerChargeNotFinishByCardNO";

	/**
	 * 查询当前用户是否符合缴费标准（0：小于限定，可以缴费，其他值：不满足限定条件，不可缴费）
	 */
	public static final String HouseCanPlay = "api/Charges/HouseCanPlay";

	/********* NEW MENU MESSAGE *********/

	/**
	 * 获取用户的信息通知列表
	 */
	public static final String GetForumsByUser = "api/Message/GetForumsByUser";

	/**
	 * 获取信息通知主题信息根据ID
	 */
	public static final String InfoGetForumInfo = "api/Message/GetForumInfo";

	/**
	 * 获取用户信息通知的主题信息
	 */
	public static final String GetForumInfoOnUserMessage = "api/Message/GetForumInfoOnUserMessage";

	/**
	 * 阅读信息通知信息，包括设设置为已读
	 */
	public static final String ReadMyMessage = "api/Message/ReadMyMessage";

	/**
	 * 查想当前用户是否有未读信息，
	 */
	public static final String InfoGetnNotReadCounts = "api/Message/GetnNotReadCountsByUser";

	/**
	 * 获取热门城市列表
	 */
	public static final String GeHotCityList = "api/HotCity/GeHotCityList";

	/**
	 * 获取小区菜单列表
	 */
	public static final String GetCommunityMenuList = "api/AppMenu/GetCommunityMenuList";

	/**
	 * 通过物业公司ID获取维修单和巡查单具体配置
	 */
	public static final String GetPatrolInfo = "api/ManagementCompany/GetPatrolInfo";

	/**
	 * 商家上传付款信息
	 */
	public static final String UpLoadPayInfo_ChargeAndUpTVCharge = "api/TVCharge/UpLoadPayInfo_ChargeAndUpTVCharge";

	/**
	 * Shipping-address group, read as URL plus this path. The final segment is spelled
	 * "GetUserDefaultAddres" in both the constant name and the path; the path must match the
	 * server route exactly, so correcting the spelling here alone would change the request.
	 */
	public static final String GetUserDefaultAddres = "api/Shippingaddress/GetUserDefaultAddres";
	/**
	 * Shares the "api/Shippingaddress/" prefix with the six entries around it. The constant is
	 * named GetAddressLists, but the route segment is just "GetLists", so searching the code for
	 * the server's route name will not find this constant.
	 */
	public static final String GetAddressLists = "api/Shippingaddress/GetLists";
	/**
	 * The constant name and the route differ: GetOneAddress maps to the server segment
	 * "GetModule". Code that needs a single address by its identifier reaches it through this
	 * name, which the path text alone does not suggest.
	 */
	public static final String GetOneAddress = "api/Shippingaddress/GetModule";
	/**
	 * The create operation of the shipping-address group. The constant name puts the noun first
	 * (AddressAdd), while the next two entries put the verb first, so the names in this group do
	 * not follow a single pattern when searched alphabetically.
	 */
	public static final String AddressAdd = "api/Shippingaddress/Add";
	/**
	 * General update for an existing address. Changing which address is the default has its own
	 * route on the next line, so the two are separate requests and cannot be assumed to happen
	 * together.
	 */
	public static final String UpdateAddress = "api/Shippingaddress/Update";
	/**
	 * Separate route for setting the default address. Its effect would be seen through
	 * GetUserDefaultAddres at the top of this group, which reads the default back from the server.
	 */
	public static final String UpdateDefaultAddress = "api/Shippingaddress/UpdateDefaultAddress";
	/**
	 * Delete route of the shipping-address group. With GetAddressLists, GetOneAddress, AddressAdd
	 * and UpdateAddress it completes list, read, create, update and delete under one prefix, all
	 * joined to URL the same way.
	 */
	public static final String DeleteAddress = "api/Shippingaddress/Delete";
	/**
	 * 获取缴费配置
	 */
	public static final String GetTVChargeLists = "api/TVCharge/GetTVChargeLists";
	/**
	 * 通过卡号获取备注信息
	 */
	public static final String GetOwnerChargeByCardNO = "api/TVCharge/GetOwnerChargeByCardNO";
	/**
	 * 查询当前用户是否符合有线电视缴费标准
	 */
	public static final String TVHouseCanPlay = "api/TVCharge/HouseCanPlay";
	/**
	 * 获取有线电视电费金额
	 */
	public static final String TVGetOwnerCharge = "api/TVCharge/GetOwnerCharge";
	/**
	 * 获取资费信息(新接口)
	 */
	public static final String TVGetOwnerChargeNotFinish = "api/TVCharge/GetOwnerChargeNotFinish";
	/**
	 * 提交缴费信息
	 */
	public static final String TVUpLoadPayInfo = "api/TVCharge/UpLoadPayInfo_Charge";

	/**
	 * 添加用户虚拟小区
	 */
	public static final String AddUserDummy = "api/AroundCommunity/AddUserDummy";
	/**
	 * Relative path in the TVCharge group, named only by its last segment, so the constant name
	 * gives no hint of what is being checked. Other TVCharge entries such as TVHouseCanPlay and
	 * TVGetOwnerCharge reuse the route names of the Charges group, and only the controller segment
	 * tells them apart.
	 */
	public static final String Exists = "api/TVCharge/Exists";

	/**
	 * 查询用户帮助页面
	 */
	public static final String GetUserHelpPage = "api/UserHelp/GetUserHelpPage";

	/**
	 * 查询服务页面
	 */
	public static final String GetServicePage = "api/AppMenu/GetServicePage";

	/**
	 * 获取当前用户的意见建议
	 */
	public static final String GetSuggestByUser = "api/Suggest/GetSuggestByUser";

	/**
	 * 回滚支付
	 */
	public static final String RollbackPay = "api/Mall/RollbackPay";

	/***
	 * 增值服务接口
	 */
	/**
	 * 获取服务商商品全新信息
	 */
	public static final String O2OGetMallItems = "api/O2OService/GetMallItems";
	/**
	 * 根据商品ID获取商品信息
	 */
	public static final String O2OGetOneServiceManInfo = "api/O2OService/GetOneServiceManInfo";
	/**
	 * 获取全部商品信息
	 */
	public static final String O2OGetFullTypeInfo = "api/O2OService/GetFullTypeInfo";
	/**
	 * 获取服务人信息
	 */
	public static final String O2OGetServiceManInfo = "api/O2OService/GetServiceManInfo";
	/**
	 * 获取服务模块
	 */
	public static final String O2OGetRepairModule = "api/O2OService/GetRepairModule";
	/**
	 * 获取一个订单
	 */
	public static final String O2OGetOneOrder = "api/O2OService/GetOneOrder";
	/**
	 * 提交物业维修信息
	 */
	public static final String O2OSaveRepairOrderByHouseID = "api/O2OService/SaveRepairOrderByHouseID";
	/**
	 * 物业维修给业主的服务人员信息
	 */
	public static final String O2OGetOwnerOrderList = "api/O2OService/GetOwnerOrderList";
	/**
	 * 提交物业维修信息
	 */
	public static final String O2OSaveRepairOrder = "api/O2OService/SaveRepairOrder";
	/**
	 * 申请创业服务人信息
	 */
	public static final String O2OUpdateServiceMan = "api/O2OService/UpdateServiceMan";
	/**
	 * 评价服务人员
	 */
	public static final String O2OUpdateServiceManEvaluation = "api/O2OService/UpdateServiceManEvaluation";
	/**
	 * 上传付款信息
	 */
	public static final String O2OUpLoadPayInfo = "api/O2OService/UpLoadPayInfo";
	/**
	 * 获取服务商品信息
	 */
	public static final String O2OServicesGetMallItems = "api/Services/GetMallItems";
	/**
	 * 获取全部服务类型信息
	 */
	public static final String O2OServicesGetFullTypeInfo = "api/Services/GetFullTypeInfo";
	/**
	 * 获取业主的服务订单列表
	 */
	public static final String O2OServicesGetOwnerOrderList = "api/Services/GetOwnerOrderList";
	/**
	 * 评价服务人员
	 */
	public static final String O2OServicesUpdateServiceManEvaluation = "api/Services/UpdateServiceManEvaluation";
	/**
	 * 获取品牌下的服务信息
	 */
	public static final String O2OServicesgetGoodListByCompany = "api/Services/getGoodListByCompany";
	/**
	 * 获取品牌下选定类型的服务信息
	 */
	public static final String O2OServicesgetGoodListByCompanyAndType = "api/Services/getGoodListByCompanyAndType";
	/********* 新增云商管理 *********/
	/**
	 * 上传QQ或者微信信息
	 */
	public static final String UploadQQ_WXInfomation = "api/User/UploadQQ_WXInfomation";
	/**
	 * 检查用户登录后家庭用户还未绑定QQ或者微信，是否异常注册
	 */
	public static final String GetQQ_WXModule = "api/User/GetQQ_WXModule";

	/**
	 * 电子散户
	 */
	public static final String GetZKList = "api/House/GetZKList";
	/**
	 * 删除散户
	 */
	public static final String DeleteZKFromHouse = "api/House/DeleteZKFromHouse";
	/**
	 * 获取优惠券列表
	 */
	public static final String GetCouponList = "api/Coupon/GetCouponList";
	/**
	 * 使用
	 */
	public static final String UseOneCoupon = "api/Coupon/UseOneCoupon";
	/**
	 * 扫描
	 */
	public static final String ScanningOneCoupon = "api/Coupon/ScanningOneCoupon";
	/**
	 * 我的优惠卷
	 */
	public static final String GetMyCouponList = "api/Coupon/GetMyCouponList";

	/**
	 * 获取维修报价（新）
	 */
	public static final String GetMaintenanceQuoteList = "api/MaintenanceQuote/GetMaintenanceQuoteList";
	/**
	 * 获取首页版面
	 */
	public static final String GetMainPage = "api/AppMenu/GetMainPage";


}
