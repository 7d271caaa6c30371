/*
 * Serves create, read, update and delete calls for third-party system records as a service
 * provider. Reads go straight to SystemRepository, while writes go through the System domain
 * object. Every method builds its own APIResult and catches any exception, filling the result with
 * the ERROR_SYSTEM code and text instead of rethrowing. updateIfAbsent can run its write later on
 * a DisruptorEngine event: it copies the caller's context, tenant data source and log MDC into
 * that event so the deferred call sees the same environment.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.framework.persistence.entity.ContextModelVo;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.ISystemService;
import com.lc.ibps.common.serv.persistence.entity.SystemPo;
import com.lc.ibps.common.serv.repository.SystemRepository;
import com.lc.ibps.common.utils.SystemUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = {"第三方系统"}, value = "第三方系统")
@Service
public class SystemProvider extends GenericProvider implements ISystemService {

    // Backs the read-only endpoints: findAll, query, get and getByAlias.
    @Resource
    @Lazy
    private SystemRepository systemRepository;

    // Backs the write endpoints: save, deleteByIds and updateIfAbsent.
    @Resource
    @Lazy
    private com.lc.ibps.common.serv.domain.System system;

    // Not required, so this stays null when no DisruptorEngine bean exists; updateIfAbsent checks
    // for that before publishing.
    @Autowired(required = false)
    @Lazy
    private DisruptorEngine disruptorEngine;

    @ApiOperation(value = "获取系统树", notes = "获取系统树")
    @Override
    public APIResult<List<SystemPo>> getTreeData() {
    	APIResult<List<SystemPo>> result = new APIResult<>();
        try {
            // All records are loaded, and the same list is passed to SystemUtils.buildRoot and
            // then returned as the data.
            List<SystemPo> pos = systemRepository.findAll();
            SystemUtils.buildRoot(pos);
            result.setData(pos);
        } catch (Exception e) {
            // Failures never reach the caller as exceptions; the result carries the error code and
            // text instead.
            setExceptionResult(result, StateEnum.ERROR_SYSTEM.getCode(), StateEnum.ERROR_SYSTEM.getText(), e);
        }
        return result;
    }
    
    @ApiOperation(value = "第三方系统列表(分页条件查询)数据", notes = "第三方系统列表(分页条件查询)数据")
    @Override
    public APIResult<APIPageList<SystemPo>> query(
    		@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
    	APIResult<APIPageList<SystemPo>> result = new APIResult<>();
        try {
        	// Filter and paging come from the request JSON; getAPIPageList then wraps the matching
        	// rows for the response.
        	QueryFilter queryFilter = this.getQueryFilter(request);
            List<SystemPo> data = systemRepository.query(queryFilter);
            APIPageList<SystemPo> apiPageData = this.getAPIPageList(data);
            result.setData(apiPageData);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM.getCode(), StateEnum.ERROR_SYSTEM.getText(), e);
        }
        return result;
    }
    
    @ApiOperation(value = "根据id查询第三方系统", notes = "根据id查询第三方系统")
	@Override
	public APIResult<SystemPo> get(
			@ApiParam(name = "id", value = "系统Id", required = true) @RequestParam(name = "id", required = true) String id) {
		APIResult<SystemPo> result = new APIResult<>();
		try {
			SystemPo systemPo = systemRepository.get(id);
			result.setData(systemPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM.getCode(), StateEnum.ERROR_SYSTEM.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据alias查询第三方系统", notes = "根据key查询第三方系统")
	@Override
	public APIResult<SystemPo> getByAlias(
			@ApiParam(name = "alias", value = "系统标识", required = true) @RequestParam(name = "alias", required = true) String alias) {
		APIResult<SystemPo> result = new APIResult<>();
		try {
			SystemPo systemPo = systemRepository.getByAlias(alias);
			result.setData(systemPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM.getCode(), StateEnum.ERROR_SYSTEM.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "保存", notes = "保存第三方系统信息", extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
    @Signature
    @Override
    public APIResult<Void> save(@ApiParam(name = "systemPo", value = "第三方系统对象", required = true) @RequestBody(required = true) SystemPo systemPo) {
        APIResult<Void> result = new APIResult<>();
        try {
            // Null or blank parent ids are stored as "0". The incoming object itself is changed,
            // so the caller's instance sees the new value.
            if (StringUtil.isBlank(systemPo.getParentId())) {
                systemPo.setParentId("0");
            }
            system.save(systemPo);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM.getCode(), StateEnum.ERROR_SYSTEM.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "删除", notes = "删除第三方系统", extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
    @Signature
    @Override
    public APIResult<Void> remove(@ApiParam(name = "ids", value = "第三方系统ID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
        APIResult<Void> result = new APIResult<>();
        try {
            system.deleteByIds(ids);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM.getCode(), StateEnum.ERROR_SYSTEM.getText(), e);
        }
        return result;
    }
    
    @ApiOperation(value = "不存在时保存业务表单", notes = "不存在时保存业务表单", extensions = @Extension(properties = @ExtensionProperty(name = "submitCtrl", value = "Y")))
    @Signature
    @Override
    public APIResult<Void> updateIfAbsent(
    		@ApiParam(name = "alias", value = "第三方系统标识", required = false) @RequestParam(value = "alias", required = false) String alias,
    		@ApiParam(name = "bizForm", value = "业务表单", required = false) @RequestParam(value = "bizForm", required = false) String bizForm) {

        APIResult<Void> result = new APIResult<>();
        try {
        	// When the current call is flagged for disruptor use, the update is queued instead of
        	// run here. The returned result then means only that the event was published, not that
        	// the update succeeded.
        	if(DisruptorEngine.isDisruptorInvoke()) {
				DisruptorModel<String[]> model = new DisruptorModel<>();
				// With no engine bean, the method returns an empty result and no update takes
				// place.
				if(disruptorEngine == null) {
					logger.warn("DisruptorEngine is null.");
					return result;
				}
				
				// The context is captured on the calling thread and reapplied inside the lambda,
				// because the event handler runs it later.
				ContextModelVo vo = ContextUtil.getContextVo();
				Function<String[], Void> execution = (inputs) ->{
					try {
    					// 设置上下文
    					ContextUtil.setContextVo(vo);
    					
        				// 切换数据源
				        if (TenantUtil.isTenantEnabled()) {
				            // The data source alias is resolved from the current tenant id and
				            // provider id; a blank alias leaves the default data source in place.
				            String dsAlias = TenantUtil.TenantSchemaUtil.getRealDsAlias(TenantContext.getCurrentTenantId(), TenantUtil.getProviderId());
				            if(StringUtil.isNotBlank(dsAlias)) {
				                DbContextHolder.setDataSource(dsAlias, DbUtil.getCurDBtype());
				                TenantContext.setTenantDsAlias(dsAlias);
				            }
				        }
				        // The inputs come from the array built below, in the order alias then
				        // bizForm.
				        system.updateIfAbsent(inputs[0],inputs[1]);
					} catch (Exception ex) {
						logger.error("流程任务删除失败:{}", ex.getMessage(), ex);
					}finally {
						// 清理上下文信息
						ContextUtil.cleanAll();
						TenantContext.clear();
						DbContextHolder.clearDataSource();
					}

					return null;
				};
	
				// Copying the MDC lets log lines written while the event is handled keep the
				// request's logging context.
				model.setContext(LogUtil.getMDC());
				model.setExecution(execution);
				model.setExecutionInput(new String[]{alias,bizForm});
				disruptorEngine.publishEvent(model);
        	} else {
        		// Without the disruptor flag, the update runs synchronously, and its exceptions
        		// fall into the catch below.
        		system.updateIfAbsent(alias,bizForm);
        	}
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SYSTEM.getCode(), StateEnum.ERROR_SYSTEM.getText(), e);
        }
        return result;
    }
}
