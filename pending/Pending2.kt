package tv.accedo.elevate.domain.model.isp
data class ISPResponse(val name: String? = null, val autoLoginUrl: String? = null, val getUserInfoUrl: String? = null)
