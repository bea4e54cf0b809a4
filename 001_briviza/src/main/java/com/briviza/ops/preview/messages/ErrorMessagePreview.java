package com.briviza.ops.preview.messages;

import com.briviza.ops.common.shared.service.messages.ErrorMessage;

/**
 * An error message of the preview errors file.
 */
public class ErrorMessagePreview extends ErrorMessage {
}
