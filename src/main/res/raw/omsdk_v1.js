// OM SDK script placeholder: the measurement script is not bundled.
