/*
 * Static checks run on parsed server data. Each one throws NetDataInvalidException when an id or
 * order number is not a positive integer. Values are parsed as BigInteger, so numbers longer than
 * a long still compare correctly. A null field makes the BigInteger constructor throw
 * NullPointerException, which every checker passes on unchanged. In the loop checkers, any other
 * parse error is wrapped as NetDataInvalidException. Three of the checkers have empty bodies and
 * accept any input.
 */
package com.lanbemex.utils;

import com.lanbemex.cache.HomeDataCache;
import com.lanbemex.pojo.CityBean;
import com.lanbemex.pojo.CommentBean;
import com.lanbemex.pojo.PackageBean;
import com.lanbemex.pojo.ProjectOrPackageBean;
import com.lanbemex.ui.order.vo.ProjectForOrderVo;

import java.math.BigInteger;
import java.util.List;

/**
 * 类说明   用来校验网络数据是否合法
 * 校验规则： 
 *    id 必须为正整数
 */
public class CheckNetDataValidUtil {
	
	/**
	 * Checks the id of each project category in the home data. An empty list passes, and a null
	 * list or null bean throws NullPointerException.
	 */
	public static void checkHomeData(HomeDataCache homeData) throws NetDataInvalidException,NullPointerException{
		List<HomeDataCache.ProjectCategoryContext>  projectCategoryContextList = homeData.getProjectCategoryContextList();
		homeData.getAcitivityList();
		homeData.getBannerList();
		try{
			// compareTo returns -1, 0 or 1, so "!= 1" rejects zero and negatives: "5" passes,
			// while "0" and "-2" fail. Text such as "abc" throws NumberFormatException, which the
			// catch below wraps.
			for(HomeDataCache.ProjectCategoryContext projectCategoryContext : projectCategoryContextList){
				//已经包含 null的情况了
				if(new BigInteger(projectCategoryContext.getProjectCategoryBean().getId()).compareTo(BigInteger.ZERO)!=1){
					throw new NetDataInvalidException("网络数据校验异常-->checkHomeData 项目类型的id : "+projectCategoryContext.getProjectCategoryBean().getId()+" 不是正整数");
				}
			}
		}catch(NullPointerException npe){
			// The NullPointerException is rethrown before the general catch so that it is not
			// reported as a bad number.
			throw npe;
		}catch(Exception e){
			throw new NetDataInvalidException("网络数据校验异常-->checkHomeData 项目类型的id不是数字");
		}
		
		
		
	}
	
	/**
	 * Applies the same positive-integer id rule to every project or package in the list.
	 */
	public static void checkProjectListData(List<ProjectOrPackageBean> projectOrPackageBeanList) throws NetDataInvalidException,NullPointerException{
		try{
			for(ProjectOrPackageBean projectOrPackageBean:projectOrPackageBeanList){
				if(new BigInteger(projectOrPackageBean.getId()).compareTo(BigInteger.ZERO)!=1){
					throw new NetDataInvalidException("网络数据校验异常-->checkProjectListData 项目或套餐的id : "+projectOrPackageBean.getId()+" 不是正整数");
				}
			}
		}catch(NullPointerException npe){
			throw npe;
		}catch(Exception e){
			throw new NetDataInvalidException("网络数据校验异常-->checkProjectListData 项目或套餐的id不是数字! ");
		}
		
	}
	
	/**
	 * Same rule as above, applied to each city id in the list.
	 */
	public static void checkCityListData(List<CityBean> cityBeanList) throws NetDataInvalidException,NullPointerException{
		try{
			for(CityBean cityBean:cityBeanList){
				if(new BigInteger(cityBean.getId()).compareTo(BigInteger.ZERO)!=1){
					throw new NetDataInvalidException("网络数据校验异常-->checkCityListData 城市的id : "+cityBean.getId()+" 不是整数");
				}
			}
		}catch(NullPointerException npe){
			throw npe;
		}catch(Exception e){
			throw new NetDataInvalidException("网络数据校验异常-->checkCityListData 城市的id不是数字! ");
		}
	}
	
	/**
	 * Makes two passes: every package id is checked first, then every order number. So a bad id
	 * stops the check before any order number is looked at.
	 */
	public static void checkMyPackageListData(List<PackageBean> packageBeanList) throws NetDataInvalidException,NullPointerException{
		try{
			for(PackageBean packageBean:packageBeanList){
				if(new BigInteger(packageBean.getId()).compareTo(BigInteger.ZERO)!=1){
					throw new NetDataInvalidException("网络数据校验异常-->checkMyPackageListData 套餐的id : "+packageBean.getId()+" 不是整数");
				}
			}
		}catch(NullPointerException npe){
			throw npe;
		}catch(Exception e){
			throw new NetDataInvalidException("网络数据校验异常-->checkMyPackageListData 套餐的id不是数字! ");
		} 
		try{
			for(PackageBean packageBean:packageBeanList){
				// Order numbers are parsed as BigInteger, so a 20-digit order number is accepted
				// without overflow.
				if(new BigInteger(packageBean.getOrderSn()).compareTo(BigInteger.ZERO)!=1){
					throw new NetDataInvalidException("网络数据校验异常-->checkMyPackageListData 套餐的订单号 : "+packageBean.getOrderSn()+" 不是整数");
				}
			}
		}catch(NullPointerException npe){
			throw npe;
		}catch(Exception e){
			throw new NetDataInvalidException("网络数据校验异常-->checkMyPackageListData 套餐的订单号不是数字! ");
		}
		
	}
	
	/**
	 * Empty body: any tag list, including null, passes.
	 */
	public static void checkBeautyImpressionData(List<String> tagList)throws NetDataInvalidException,NullPointerException{
		
	}
	
	
	
	/**
	 * Empty body: any comment bean passes.
	 */
	public static void checkCommentInfoData(CommentBean commentBean)  throws NetDataInvalidException,NullPointerException{
		
	}
	
	//评论 补充数据
	public static void checkCommentInitData(CommentBean commentBean)  throws NetDataInvalidException,NullPointerException{
		
	}
	
	/**
	 * Checks run in order: count, then id, then orderId. There is no try block here, so a
	 * non-numeric id reaches the caller as NumberFormatException rather than being wrapped.
	 */
	public static void checkRecommendPackageData(ProjectForOrderVo.PackageUseForOrderVo packageUseForOrderVo) throws NetDataInvalidException,NullPointerException{
		
		// An allocation above the available count fails; for example, 3 allocated against 2
		// available throws, while 2 against 2 passes.
		if(packageUseForOrderVo.getAllocNum()>packageUseForOrderVo.getAvailableNum()){
			throw new NetDataInvalidException("NetDataInvalidException-->checkRecommendPackageData 推荐数量 "+packageUseForOrderVo.getAllocNum()+" 不能大于可用数量 "+packageUseForOrderVo.getAvailableNum());
		}
		if(new BigInteger(packageUseForOrderVo.getId()).compareTo(BigInteger.ZERO)!=1){
			throw new NetDataInvalidException("网络数据校验异常-->checkRecommendPackageData 推荐套餐的id"+packageUseForOrderVo.getId()+" 不是正整数");
		}
		if(new BigInteger(packageUseForOrderVo.getOrderId()).compareTo(BigInteger.ZERO)!=1){
			throw new NetDataInvalidException("网络数据校验异常-->checkRecommendPackageData 推荐套餐的orderId"+packageUseForOrderVo.getOrderId()+" 不是正整数");
		}
	}
	
	/**
	 * Single-bean form of checkCityListData. Unlike the list form, it lets NumberFormatException
	 * reach the caller unwrapped.
	 */
	public static void checkCityListData(CityBean cityBean)  throws NetDataInvalidException,NullPointerException{
		if(new BigInteger(cityBean.getId()).compareTo(BigInteger.ZERO)!=1){
			throw new NetDataInvalidException("网络数据校验异常-->checkCityListData 城市的id"+cityBean.getId()+" 不是正整数");
		}
	}
	
	
	

}
