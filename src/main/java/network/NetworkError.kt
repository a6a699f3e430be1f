/*
 * The network error category; Connection is its one case.
 */
package network

import errors.ErrorCategory

enum class NetworkError : ErrorCategory { Connection }
