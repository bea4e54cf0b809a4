package com.briviza.ops.preview.messages;

import com.briviza.ops.common.shared.service.messages.InfoMessage;

/**
 * An info message of the preview infos file.
 */
public class InfoMessagePreview extends InfoMessage {
}
