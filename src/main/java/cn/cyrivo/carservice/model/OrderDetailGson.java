/*
 * Carries one order's details. The outer object holds a detail object in data and keeps its own
 * orderId. The inner OrderDetail holds customer, merchant, car, price, location, before and after
 * image, complaint and timing fields, each behind a plain getter and setter. Nothing here computes
 * or validates, and every getter returns the field as last set. OrderDetail is a non-static inner
 * class, so it can only be created through an OrderDetailGson instance.
 */
package cn.cyrivo.carservice.model;

/**
 * 订单详情
 */
public class OrderDetailGson extends BaseGson {
	private OrderDetail data;
	/**
	 * Separate from OrderDetail's own orderId field. Setting one never changes the other, so code
	 * reading an id must choose which one it relies on.
	 */
	private String orderId;

	public OrderDetail getData() {
		return data;
	}

	public void setData(OrderDetail data) {
		this.data = data;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Every field is private with its own accessor pair and none depends on another, so the order
	 * in which setters run makes no difference.
	 */
	public class OrderDetail {
		private String photo;        //商家头像
		private int cid;             //城市id
		private String carNum;       //车号
		private String carType;      //车型
		private String clientPhone;  //手机号
		private String orderId;      //订单id
		private String appraiseContent; //评语
		/**
		 * Primitive double, so an order whose amount was never set reads as 0.0, not null. The
		 * same holds for fillPrice, lng and lat, and for the int fields cid and payStatus, which
		 * read 0.
		 */
		private double money;        //金额
		private String clientName;   //会员名
		private String memberName;   //商家名
		private String memberPhone;  //商家电话
		private String orderType;    //订单类型
		
		/**
		 * The before-cleaning images sit in six numbered fields rather than a list. Showing all of
		 * them means calling getClearbeforeimg1 through getClearbeforeimg6, and any of these may
		 * be null if never set.
		 */
		private String clearbeforeimg1;   //清洗前效果图
		private String clearbeforeimg2;
		private String clearbeforeimg3;
		private String clearbeforeimg4;
		private String clearbeforeimg5;
		private String clearbeforeimg6;
		
		/**
		 * Same fixed six-slot layout as the before images. A seventh image would need a new field
		 * plus its own getter and setter.
		 */
		private String clearafterimg1;    //清洗后效果图
		private String clearafterimg2;
		private String clearafterimg3;
		private String clearafterimg4;
		private String clearafterimg5;
		private String clearafterimg6;

		private String clearcompletetime;    //清洗完成时间
		private double fillPrice;            //购买加油费
		/**
		 * Both default to 0.0 when unset, so a missing location cannot be told apart from the
		 * point at latitude 0 and longitude 0.
		 */
		private double lng;
		private double lat;
		/**
		 * Held as text, unlike the numeric money and payStatus fields.
		 */
		private String star;

		private String comlaintStatus; //投诉处理的状态
		private String comlaintContant; //投诉处理结果
		private String comlaintTime;    //投诉时间
		
		private String clearTime;       //汽车清洗时间
		private String carAddress;      //汽车清洗地点
		private String clearpro;        //清洗项目类型
		private String clearproName;    //清洗项目
		/**
		 * An integer code whose values this class does not define. 0 is also what it reads when it
		 * was never set.
		 */
		private int payStatus;
		private String plantime;


		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public int getCid() {
			return cid;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		public String getStar() {
			return star;
		}

		public void setStar(String star) {
			this.star = star;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		public String getClearTime() {
			return clearTime;
		}

		public void setClearTime(String clearTime) {
			this.clearTime = clearTime;
		}

		public String getCarAddress() {
			return carAddress;
		}

		public void setCarAddress(String carAddress) {
			this.carAddress = carAddress;
		}

		public String getClearpro() {
			return clearpro;
		}

		public void setClearpro(String clearpro) {
			this.clearpro = clearpro;
		}

		public String getClearproName() {
			return clearproName;
		}

		public void setClearproName(String clearproName) {
			this.clearproName = clearproName;
		}

		public String getCarType() {
			return carType;
		}

		public void setCarType(String carType) {
			this.carType = carType;
		}

		/**
		 * Declared after the accessors that use it. Java allows this placement, and it has no
		 * effect on behaviour.
		 */
		private String orderTime;    //订单时间
		
		public String getCarNum() {
			return carNum;
		}

		public void setCarNum(String carNum) {
			this.carNum = carNum;
		}

		public String getClientPhone() {
			return clientPhone;
		}

		public void setClientPhone(String clientPhone) {
			this.clientPhone = clientPhone;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getAppraiseContent() {
			return appraiseContent;
		}

		/**
		 * The parameter name differs from the field, but the assignment still targets
		 * appraiseContent through this.
		 */
		public void setAppraiseContent(String appraiseConten) {
			this.appraiseContent = appraiseConten;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public String getClientName() {
			return clientName;
		}

		public void setClientName(String clientName) {
			this.clientName = clientName;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getMemberPhone() {
			return memberPhone;
		}

		public void setMemberPhone(String memberPhone) {
			this.memberPhone = memberPhone;
		}

		public String getOrderType() {
			return orderType;
		}

		public void setOrderType(String orderType) {
			this.orderType = orderType;
		}

		public String getClearcompletetime() {
			return clearcompletetime;
		}

		public void setClearcompletetime(String clearcompletetime) {
			this.clearcompletetime = clearcompletetime;
		}

		/**
		 * Each numbered image getter and setter from here on touches only its own slot, so filling
		 * slot 1 never shifts or clears the others.
		 */
		public String getClearbeforeimg1() {
			return clearbeforeimg1;
		}

		public void setClearbeforeimg1(String clearbeforeimg1) {
			this.clearbeforeimg1 = clearbeforeimg1;
		}

		public String getClearbeforeimg2() {
			return clearbeforeimg2;
		}

		public void setClearbeforeimg2(String clearbeforeimg2) {
			this.clearbeforeimg2 = clearbeforeimg2;
		}

		public String getClearbeforeimg3() {
			return clearbeforeimg3;
		}

		public void setClearbeforeimg3(String clearbeforeimg3) {
			this.clearbeforeimg3 = clearbeforeimg3;
		}

		public String getClearbeforeimg4() {
			return clearbeforeimg4;
		}

		public void setClearbeforeimg4(String clearbeforeimg4) {
			this.clearbeforeimg4 = clearbeforeimg4;
		}

		public String getClearbeforeimg5() {
			return clearbeforeimg5;
		}

		public void setClearbeforeimg5(String clearbeforeimg5) {
			this.clearbeforeimg5 = clearbeforeimg5;
		}

		public String getClearbeforeimg6() {
			return clearbeforeimg6;
		}

		public void setClearbeforeimg6(String clearbeforeimg6) {
			this.clearbeforeimg6 = clearbeforeimg6;
		}

		public String getClearafterimg1() {
			return clearafterimg1;
		}

		public void setClearafterimg1(String clearafterimg1) {
			this.clearafterimg1 = clearafterimg1;
		}

		public String getClearafterimg2() {
			return clearafterimg2;
		}

		public void setClearafterimg2(String clearafterimg2) {
			this.clearafterimg2 = clearafterimg2;
		}

		public String getClearafterimg3() {
			return clearafterimg3;
		}

		public void setClearafterimg3(String clearafterimg3) {
			this.clearafterimg3 = clearafterimg3;
		}

		public String getClearafterimg4() {
			return clearafterimg4;
		}

		public void setClearafterimg4(String clearafterimg4) {
			this.clearafterimg4 = clearafterimg4;
		}

		public String getClearafterimg5() {
			return clearafterimg5;
		}

		public void setClearafterimg5(String clearafterimg5) {
			this.clearafterimg5 = clearafterimg5;
		}

		public String getClearafterimg6() {
			return clearafterimg6;
		}

		public void setClearafterimg6(String clearafterimg6) {
			this.clearafterimg6 = clearafterimg6;
		}

		/**
		 * Returns the stored amount as is. No rounding is applied here or in getMoney.
		 */
		public double getFillPrice() {
			return fillPrice;
		}

		public void setFillPrice(double fillPrice) {
			this.fillPrice = fillPrice;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		/**
		 * The complaint accessors are independent, so setting a status does not fill in the time
		 * or the result.
		 */
		public String getComlaintStatus() {
			return comlaintStatus;
		}

		public void setComlaintStatus(String comlaintStatus) {
			this.comlaintStatus = comlaintStatus;
		}

		public String getComlaintContant() {
			return comlaintContant;
		}

		public void setComlaintContant(String comlaintContant) {
			this.comlaintContant = comlaintContant;
		}

		public String getComlaintTime() {
			return comlaintTime;
		}

		public void setComlaintTime(String comlaintTime) {
			this.comlaintTime = comlaintTime;
		}

		public String getPlantime() {
			return plantime;
		}

		public void setPlantime(String plantime) {
			this.plantime = plantime;
		}

		/**
		 * Returns 0 when no status was ever set.
		 */
		public int getPayStatus() {
			return payStatus;
		}

		public void setPayStatus(int payStatus) {
			this.payStatus = payStatus;
		}
	}
}
